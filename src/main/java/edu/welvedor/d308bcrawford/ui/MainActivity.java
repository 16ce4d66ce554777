package edu.welvedor.d308bcrawford.ui;

/**
 * Holds the app-wide counter of alarm request codes;  VacationList is the landing page, so this
 * is not a screen of its own.
 */
public class MainActivity {

    // Each alarm the pages set takes the next number, so no two PendingIntents replace each other
    public static int alertNumber;
}
