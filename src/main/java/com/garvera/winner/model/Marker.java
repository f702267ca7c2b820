/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package com.garvera.winner.model;

public class Marker {
}
