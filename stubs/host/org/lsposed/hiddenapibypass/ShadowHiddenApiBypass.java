package org.lsposed.hiddenapibypass;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (Robolectric shadow) for the hidden-API bypass library, whose class set-up needs ART.
 * On the JVM no hidden-API checks exist, so each exemption simply holds.
 */
@Implements(HiddenApiBypass.class)
public class ShadowHiddenApiBypass {

    @Implementation
    protected static void __staticInitializer__() {
    }

    /**
     * The prefixes are never checked.
     */
    @Implementation
    protected static boolean addHiddenApiExemptions(String... signaturePrefixes) {
        return true;
    }
}
