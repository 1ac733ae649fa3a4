package com.manager.messenger.core.utilmanager;

/**
 * There is one shared instance, and of() overwrites its condition, so of() and run() must be
 * called back to back on the same thread.
 */
public class ConditionRunner {

    private static final ConditionRunner instance = new ConditionRunner();
    private boolean condition;

    private ConditionRunner() {
    }

    public static ConditionRunner of(boolean condition) {
        instance.condition = condition;
        return instance;
    }

    /**
     * The callback runs synchronously. EmptyCallback lets callers override only the branch they
     * need.
     */
    public void run(BranchCallback callback) {
        if (condition)
            callback.onTrue();
        else
            callback.onFalse();
    }

    public interface BranchCallback {
        void onTrue();
        void onFalse();
    }

    public static class EmptyCallback implements BranchCallback {

        @Override
        public void onTrue() {}

        @Override
        public void onFalse() {}

    }

}
