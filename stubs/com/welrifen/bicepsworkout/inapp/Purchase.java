package com.welrifen.bicepsworkout.inapp;

/**
 * Stand-in for the Play in-app billing helper's purchase (a billing service, not reachable here):
 * handed on only when a purchase succeeds.
 */
public class Purchase {
}
