package com.garvera.winner.common.bean;

/**
 * Has no fields, so an instance carries nothing beyond its type.
 */
public class NoResultBean {
}
