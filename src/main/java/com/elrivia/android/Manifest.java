/*
 * Exposes a single permission name as a string constant.
 */
package com.elrivia.android;

public final class Manifest {
    public static final class permission {
        public static final String CSwiperCallStateService="com.bbpos.cswiper.ui.CSwiperCallStateService";
    }
}
