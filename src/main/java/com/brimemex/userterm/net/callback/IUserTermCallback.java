/*
 * Receives the user's answer from the agreement dialog, agree or disagree.
 */
package com.brimemex.userterm.net.callback;

public interface IUserTermCallback {
    void agree();

    void disagree();
}
