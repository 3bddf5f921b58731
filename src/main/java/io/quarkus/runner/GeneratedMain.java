package io.quarkus.runner;

import io.quarkus.runtime.Quarkus;

/** The program's entry point: starts {@link ApplicationImpl} and runs until it is stopped. */
public class GeneratedMain {

    public static void main(String... args) {
        // The arguments reach StartupContext.setCommandLineArguments in ApplicationImpl.doStart.
        Quarkus.run(args);
    }
}
