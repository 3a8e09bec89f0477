/*
 * Stand-in for Huawei's com.huawei.hmf.tasks.Task: an already finished task whose listeners are
 * called as soon as they are added.
 */
package com.huawei.hmf.tasks;

public class Task<T> {
    private final boolean successful;

    public Task(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
