/*
 * Builds JSON error replies from numeric codes. Messages for codes -1 to -6 are loaded once from
 * string resources. Until initErrorMessages runs, replies still carry the code but with a null
 * message.
 */
package com.tortatix.activity.manager;

import android.content.Context;
import android.util.SparseArray;

import com.tortatix.activity.models.ErrorInfo;
import com.tortatix.activity.utils.Logger;

public class ErrorMessageManager {
    private SparseArray<String> errorMessages;

    private ErrorMessageManager() {
    }

    private static class InstanceHolder {
        private static final ErrorMessageManager instance = new ErrorMessageManager();
    }

    public static ErrorMessageManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * A code with no entry, such as -7, gives a null message. The result is always the JSON form
     * of an ErrorInfo.
     */
    public String getErrorMessage(int code) {
        String msg = null;
        if (errorMessages != null) {
            try {
                msg = errorMessages.get(code);
            } catch (NullPointerException e) {
                Logger.error(e.getMessage());
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        }
        return new ErrorInfo(code, msg).toJson();
    }

    public void initErrorMessages(Context context) {
        // Only the first call loads the texts. Later calls keep them, even if they pass a context
        // whose resources differ.
        if (errorMessages == null) {
            errorMessages = new SparseArray<>();
            errorMessages.put(-1,
                    StringResources.getString(context, "wp_act_error_function_not_exist"));
            errorMessages.put(-2,
                    StringResources.getString(context, "wp_act_error_param"));
            errorMessages.put(-3,
                    StringResources.getString(context, "wp_act_error_net"));
            errorMessages.put(-4,
                    StringResources.getString(context, "wp_act_error_app_not_implement"));
            errorMessages.put(-5,
                    StringResources.getString(context, "wp_act_error_cancel"));
            errorMessages.put(-6,
                    StringResources.getString(context, "wp_act_error_no_permission"));
        }
    }
}
