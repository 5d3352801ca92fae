/*
 * Returns a new, unconfigured step of each kind on every call; the caller sets its options with
 * the step's chained setters before addFollow.
 */
package com.lorritor.component;

/** Makes the steps a flow is built from. */
public class AuthComponentFactory {

    public static OCRComponent getOcrComponenet() {
        return new OCRComponent();
    }

    public static VerifyComponent getVerifyComponent() {
        return new VerifyComponent();
    }

    public static LivingComponent getLivingComponent() {
        return new LivingComponent();
    }

    public static CompareComponent getCompareComponent() {
        return new CompareComponent();
    }
}
