// Stand-in for ironSource's Placement: opaque.
package com.ironsource.mediationsdk.model;

public class Placement {
}
