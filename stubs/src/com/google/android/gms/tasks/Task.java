// Stand-in for Google Play services Tasks: a finished operation whose listeners are called back on the
// main looper. The in-memory stand-ins that make them never fail a finished operation. Not the real library.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public boolean isSuccessful() { return true; }
    public TResult getResult() { return result; }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        post(new Runnable() { public void run() { listener.onComplete(Task.this); } });
        return this;
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        post(new Runnable() { public void run() { listener.onSuccess(result); } });
        return this;
    }

    /** Kept, and never called: the operation has succeeded. */
    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return this;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
