/*
 * Lazily creates one shared pool of four threads and hands it out; shutdownExecutor drops the
 * reference, so the next getExecutor call builds a fresh pool.
 */
package fenvaro.music.tool.radio.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHolder {
    private static ExecutorService executor = null;

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(4);
        }
        return executor;
    }

   public static void shutdownExecutor(){
      if (executor != null){
          executor.shutdown();
          executor = null;
      }
   }

}
