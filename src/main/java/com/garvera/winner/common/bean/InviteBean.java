package com.garvera.winner.common.bean;

/**
 * Answer of an ApiService request whose fields nothing in the app reads yet.
 */
public class InviteBean {
}
