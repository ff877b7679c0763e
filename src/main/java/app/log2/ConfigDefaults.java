/*
 * Builds one shared ConfigCenter at class load with outputMode 7 and fileMode 25.0, leaving
 * application and both paths null.
 */
package app.log2;

public abstract class ConfigDefaults {
    public static final ConfigCenter defaultConfig;

    static {
        ConfigCenter config = new ConfigCenter();
        config.outputMode = 7;
        config.fileMode = 25.0;
        defaultConfig = config;
    }

}
