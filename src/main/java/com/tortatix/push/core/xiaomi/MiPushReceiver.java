/*
 * Translates Xiaomi push SDK callbacks into PushCommand objects sent through PushRepeater. Alias
 * and topic command results are forwarded only on result code 0, with the first command argument
 * as content. Register results are forwarded with an ok or error code. Notification arrivals,
 * clicks and pass-through messages each become a message command carrying title, content, alias
 * and topic. A click also reports itself to the SDK and brings the app's launcher activity
 * forward. The alias, topic and content fields keep the last value seen on the same receiver
 * instance. So a message without a topic can carry a topic stored by an earlier callback.
 */
package com.tortatix.push.core.xiaomi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tortatix.push.base.PushRepeater;
import com.tortatix.push.base.message.PushCommand;
import com.tortatix.push.util.Logger2;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

public class MiPushReceiver extends PushMessageReceiver {
    private static final String TAG = "---MiPushReceiver---";
    /**
     * Set from the first argument of a register result and sent as that command's content.
     */
    private String registrationId;
    private String pendingCommand;
    private String pendingAlias;
    private String content;
    private String topic;
    private String alias;
    private String userAccount;
    private String pendingUserAccount;
    private String pendingTopic;

    private long pendingMessageId = -1L;

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Logger2.debug(TAG + "MiPush CommandResult:\t" + miPushCommandMessage.toString());
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // Arguments are read by position with size checks, so a null or short list yields null
        // instead of an exception.
        String cmdArg1 = ((arguments != null) && (arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null) && (arguments.size() > 1) ? arguments.get(1) : null);

        // Each alias and topic branch dispatches only when the result code is 0. A non-zero result
        // sends nothing and leaves the stored field as it was. On success the argument is stored
        // and later messages reuse it.
        if ("set-alias".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                alias = cmdArg1;
                PushRepeater.dispatchCommand(context, new PushCommand.Builder()
                        .subType(PushCommand.COMMAND_SUB_TYPE_BIND_ALIAS)
                        .content(alias)
                        .build()
                );
            }
        } else if ("unset-alias".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                alias = cmdArg1;
                PushRepeater.dispatchCommand(context, new PushCommand.Builder()
                        .subType(PushCommand.COMMAND_SUB_TYPE_UNBIND_ALIAS)
                        .content(alias)
                        .build()
                );
            }
        } else if ("subscribe-topic".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                topic = cmdArg1;
                PushRepeater.dispatchCommand(context, new PushCommand.Builder()
                        .subType(PushCommand.COMMAND_SUB_TYPE_ADD_TAG)
                        .content(topic)
                        .build()
                );
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                topic = cmdArg1;
                PushRepeater.dispatchCommand(context, new PushCommand.Builder()
                        .subType(PushCommand.COMMAND_SUB_TYPE_DEL_TAG)
                        .content(topic)
                        .build()
                );
            }
        } else if ("Registration".equalsIgnoreCase(command)) {
            boolean successCode = miPushCommandMessage.getResultCode() == 0L;
            // Only a failed registration is reported here.
            if (!successCode) {
                PushRepeater.dispatchCommand(context, new PushCommand.Builder()
                        .resultCode(PushCommand.RESULT_ERROR)
                        .subType(PushCommand.COMMAND_SUB_TYPE_REGISTER)
                        .content(miPushCommandMessage.getReason())
                        .build()
                );
            }
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        Logger2.debug(TAG + "MiPush MessageClicked:\t" + miPushMessage.toString());
        // The click is reported to the SDK before the app is brought forward and the message
        // dispatched.
        MiPushClient.reportMessageClicked(context, miPushMessage);

        bringAppToFront(context);
        content = miPushMessage.getContent();
        // Only the first non-empty target among topic, alias and user account is stored. For
        // example, a message with topic "news" and alias "a" updates topic only, and alias keeps
        // the value set earlier, which still goes into the command.
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            topic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            alias = miPushMessage.getAlias();
        } else if (!TextUtils.isEmpty(miPushMessage.getUserAccount())) {
            userAccount = miPushMessage.getUserAccount();
        }
        // Clicks take msgId from the extras map via buildCommand, while arrivals and pass-through
        // messages use getMessageId.
        PushRepeater.dispatchMessage(context, buildCommand(miPushMessage.getExtra())
                .subType(PushCommand.MESSAGE_SUB_TYPE_NOTIFICATION_CLICK)
                .title(miPushMessage.getTitle())
                .content(content)
                .alias(alias)
                .topic(topic)
                .build()
        );
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        Logger2.debug(TAG + "MiPush MessageArrived:\t" + miPushMessage.toString());

        // The same target selection as on click applies, so unchanged fields carry earlier values
        // into this notification command.
        content = miPushMessage.getContent();
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            topic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            alias = miPushMessage.getAlias();
        } else if (!TextUtils.isEmpty(miPushMessage.getUserAccount())) {
            userAccount = miPushMessage.getUserAccount();
        }
        PushRepeater.dispatchMessage(context, new PushCommand.Builder()
                .subType(PushCommand.MESSAGE_SUB_TYPE_NOTIFICATION)
                .msgId(miPushMessage.getMessageId())
                .title(miPushMessage.getTitle())
                .content(content)
                .alias(alias)
                .topic(topic)
                .extraMap(miPushMessage.getExtra())
                .build());
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        Logger2.debug(TAG + "MiPush PassThroughMessage\t" + miPushMessage.toString());
        content = miPushMessage.getContent();
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            topic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            alias = miPushMessage.getAlias();
        } else if (!TextUtils.isEmpty(miPushMessage.getUserAccount())) {
            userAccount = miPushMessage.getUserAccount();
        }
        // Built like an arrival, differing only in the pass-through sub-type.
        PushRepeater.dispatchMessage(context, new PushCommand.Builder()
                .subType(PushCommand.MESSAGE_SUB_TYPE_PASSTHROUGH_MESSAGE)
                .msgId(miPushMessage.getMessageId())
                .title(miPushMessage.getTitle())
                .content(content)
                .alias(alias)
                .topic(topic)
                .extraMap(miPushMessage.getExtra())
                .build());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Logger2.debug(TAG + "MiPush RegisterResult:\t" + miPushCommandMessage.toString());
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        String cmdArg1 = ((arguments != null) && (arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null) && (arguments.size() > 1) ? arguments.get(1) : null);
        // Unlike the registration branch of onCommandResult, both outcomes are reported here. On
        // failure the content is still the first argument, which may be null.
        if ("register".equals(command)) {
            boolean successCode = miPushCommandMessage.getResultCode() == 0L;
            // The field is overwritten on every register result, failed ones included.
            registrationId = cmdArg1;
            PushRepeater.dispatchCommand(context, new PushCommand.Builder()
                    .resultCode(successCode ? PushCommand.RESULT_OK : PushCommand.RESULT_ERROR)
                    .subType(PushCommand.COMMAND_SUB_TYPE_REGISTER)
                    .content(registrationId)
                    .build()
            );
        }
    }

    private PushCommand.Builder buildCommand(Map<String, String> miPushExtra) {
        final PushCommand.Builder builder = new PushCommand.Builder();
        // The extras map must be non-null. A msgId entry is copied into the builder, and the whole
        // map is still attached as extras.
        if (miPushExtra.containsKey("msgId")) {
            builder.msgId(miPushExtra.get("msgId"));
        }
        return builder.extraMap(miPushExtra);
    }

    private void bringAppToFront(Context context) {
        // A null context skips bringing the app forward, and the caller still dispatches the
        // click.
        if (null == context) {
            return;
        }

        PackageManager pm = context.getPackageManager();

        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // then nothing is started.
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());

        if (null != intent) {
            // Reuse the running task and bring the launcher activity to the top.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }
}
