/*
 * Callback base class: subclasses must implement onStart, onMessage, onFlag, onStop, onFailure and
 * onTime, while onCode, onRetry and onDelay are optional and do nothing unless overridden.
 */
package app.callback;

public abstract class CallbackAdapter {
   public abstract void onStart();

   public void onCode(int code){}

   public abstract void onMessage(String msg);

   public abstract void onFlag(boolean isTouLiu);

   public abstract void onStop();

   public abstract void onFailure(int code, String msg);

   public abstract void onTime(long remainTime);

   public void onRetry(int count){}

   public void onDelay(long delay){}
}
