package com.yuntongxun.plugin.watch;

/**
 * The two processes that watch each other, and an optional third.
 */
public class WatchConfigurations {

    public final DaemonConfiguration PERSISTENT_CONFIG;
    public final DaemonConfiguration DAEMON_ASSISTANT_CONFIG;
    public final DaemonConfiguration EXTRA_CONFIG;

    public WatchConfigurations(DaemonConfiguration persistentConfig, DaemonConfiguration assistantConfig,
                               DaemonConfiguration extraConfig) {
        PERSISTENT_CONFIG = persistentConfig;
        DAEMON_ASSISTANT_CONFIG = assistantConfig;
        EXTRA_CONFIG = extraConfig;
    }

    /**
     * A watch process: its name, and the service and receiver that run in it.
     */
    public static class DaemonConfiguration {

        public final String PROCESS_NAME;
        public final String SERVICE_NAME;
        public final String RECEIVER_NAME;

        public DaemonConfiguration(String processName, String serviceName, String receiverName) {
            PROCESS_NAME = processName;
            SERVICE_NAME = serviceName;
            RECEIVER_NAME = receiverName;
        }
    }
}
