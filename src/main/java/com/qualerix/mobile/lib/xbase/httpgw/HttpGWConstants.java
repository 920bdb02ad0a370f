/*
 * Builds gateway endpoint URLs by joining the gateway base URL with fixed versioned paths, in two
 * groups: device config, default skill and media play info endpoints in Api, media middleware
 * endpoints in Media_Middleware_Api.
 */
package com.qualerix.mobile.lib.xbase.httpgw;

import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

/**
 * 网关接口地址: each on the gateway of the env current when the group is first used.
 */
public class HttpGWConstants {

    public static class Api {
        /**
         * Read once when this nested class loads, separately from the other group's copy, so the
         * two groups can hold different bases if the env changes between their first uses.
         */
        private static final String GW = RKEnvManager.app().getHttpGWUrl();

        /**
         * These are not compile-time constants, so other classes read them at run time rather than
         * inlining them.
         */
        public static final String CUSTOM_CONFIG = GW + "/v1/device/UserCustomConfig/getCustomConfig";
        public static final String SET_USER_CUSTOM_CONFIG = GW + "/v1/device/UserCustomConfig/setCustomConfig";
        public static final String SAVE_USER_WAKEUP_INFO = GW + "/v1/device/UserCustomConfig/saveWakeupInfo";
        public static final String DEL_WAKE_UP_CONFIG = GW + "/v1/device/UserCustomConfig/delWakeupInfo";
        public static final String GET_DEFAULT_SKILL_BY_DOMAINID = GW + "/v1/skill/DefaultSkill/getDefaultSkillByDomainId";
        public static final String SET_DEFAULT_SKILL = GW + "/v1/skill/DefaultSkill/setDefaultSkill";
        public static final String GET_SUPPORT_DEVICETYPE = GW + "/v1/skill/DefaultSkill/getSupportDeviceType";
        public static final String MEDIA_PLAYINFO = GW + "/v1/media/MediaService/getPlayInfo";
    }

    public static class Media_Middleware_Api {
        /**
         * Own copy of the base, fixed when this group is first touched.
         */
        private static final String GW = RKEnvManager.app().getHttpGWUrl();

        public static final String GET_SKILL = GW + "/v1/media/MediaMiddleware/getSkill";
        public static final String MEDIA_CONTROL = GW + "/v1/media/MediaMiddleware/control";
        public static final String MEDIA_DISPLAY = GW + "/v1/media/MediaMiddleware/display";
    }
}
