/*
 * Both overloads build a CompareItemSession; the one without an id leaves sessionId null, which
 * CompareItemSession reads as the running flow's session.
 */
package com.lorritor.component;

/** Makes the items a compare step compares. */
public class CompareItemFactory {

    /** A photo of the session the flow runs in. */
    public static CompareItemSession getCompareItemBySessioId(CompareItemSession.SessionType type) {
        return new CompareItemSession(null, type);
    }

    /** A photo of an earlier session. */
    public static CompareItemSession getCompareItemBySessioId(String sessionId, CompareItemSession.SessionType type) {
        return new CompareItemSession(sessionId, type);
    }
}
