package com.zenbevio.fj;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExitRunnableTest {

    /** Run in a child JVM: a thread other than main runs ExitRunnable; main would exit 1 if it returned. */
    public static void main(String[] args) throws Exception {
        ExitHelper.init(null);
        Thread exiting = new Thread(new ExitRunnable());
        exiting.start();
        exiting.join();
        System.exit(1);
    }

    @Test
    public void runEndsTheProcessWithStatusZeroFromAnotherThread() throws Exception {
        Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), ExitRunnableTest.class.getName()).inheritIO().start();
        assertEquals(0, child.waitFor());
    }
}
