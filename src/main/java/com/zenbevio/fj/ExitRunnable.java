/*
 * Exits the process with status 0 when run.
 */
package com.zenbevio.fj;

final class ExitRunnable implements Runnable {

    @Override
    public void run() {
        System.exit(0);
    }
}
