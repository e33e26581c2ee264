/*
 * Resource ids for two XML resources, the preferences file and the remote config defaults.
 */
package com.brironex.BriroNex;

public final class R$xml {
    public static int preferences = 2132148232;
    public static int remote_config_defaults = 2132148234;
}
