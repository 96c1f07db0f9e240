/*
 * Starts an outgoing video or voice call in several stages. A callVideo or callVoice entry point
 * sets CallManager's calling flag, which makes repeat taps while busy be ignored, and asks the
 * server whether the call is allowed. A refusal shows the matching dialog or toast and clears the
 * flag. An allowed call stores the callee, type, source, timeout, auto-accept and free-chance data
 * in fields, then fetches ChargeInfo. After that, toCall checks the network and hands a freshly
 * built call message to CallManager.startCall. Every branch that stops the chain, on success or
 * error, sets calling back to false.
 */
package vchat.common.call;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.kevin.core.app.KlCore;
import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;
import com.kevin.core.utils.LogUtil;
import com.kevin.core.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import vchat.common.R;
import vchat.common.entity.CallPermissionCheck;
import vchat.common.entity.ChargeInfo;
import vchat.common.entity.response.UserInfo;
import vchat.common.greendao.im.ImCallMessageBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.im.ImMessageUtily;
import vchat.common.im.RongyunUtily;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;
import vchat.common.mvp.ExecPresenter;
import vchat.common.mvp.LocaleException;
import vchat.common.widget.CommonToast;
import vchat.common.widget.MasterVerify2Dialog;
import vchat.common.widget.dialog.CommonDialog;
import vchat.common.widget.dialog.ForbidDialog;
import vchat.common.widget.dialog.InterruptTipDialog;
import vchat.common.widget.dialog.IntimateDegreeNotEnoughDialog;
import vchat.common.widget.dialog.PromoteAccostCountDialog;

public class CallPresenter extends CallContract.Presenter {

    /**
     * These fields carry one call attempt from the permission callback through fetchChargeInfo to
     * dispatchCall, so they must be filled before fetchChargeInfo runs; a later attempt overwrites
     * them.
     */
    UserBase callee;
    ImCallMessageBean.CallType callType;
    ChargeInfo chargeInfo;
    long callTimeout;
    String callFrom;
    /**
     * Only 1 means a free call is offered; freeText is the server text shown with it and is reset
     * to empty when there is no free chance.
     */
    int freeChance = 0;
    String freeText = "";
    boolean autoAccept = false;

    // Maps the caller's source to the server's call_from code
    private int mapCallFromToCode(String callFrom) {
        // Only "11" and "12" get their own codes; null, empty or any other source, such as "10",
        // maps to 1. Voice calls bypass this and send 3.
        if (!TextUtils.isEmpty(callFrom) && callFrom.equals("11")) {
            return 2;
        } else if ("12".equals(callFrom)) {
            return 4;
        }
        return 1;
    }

    /**
     * Each dispatch creates a message on a new channel and copies the fields stored by the
     * permission callback into it; isVideoCall is true only for CALL_VIDEO.
     */
    private void dispatchCall(final Activity activity, final UserBase callee, final ImCallMessageBean.CallType callType) {
        ImCallMessageBean messageBean = ImMessageUtily.getInstance().createCallMessageWithNewChannel(callType, callee);
        messageBean.call_from = callFrom;
        messageBean.isVideoCall = callType == ImCallMessageBean.CallType.CALL_VIDEO;
        messageBean.timeOut = callTimeout;
        messageBean.mAutoAccept = autoAccept;
        CallManager.getInstance().startCall(chargeInfo, messageBean, freeChance, freeText, activity);
    }

    /**
     * When there is no connection, the calling flag is cleared so the user can retry. On the
     * direct path the flag is released right after the call is handed to CallManager.
     */
    private void startCallWithNetworkCheck(final Activity activity, final UserBase callee, final ImCallMessageBean.CallType callType) {
        if (!NetworkUtils.isConnected()) {
            CommonToast.show(KlCore.getContext().getString(R.string.network_error));
            CallManager.getInstance().setCalling(false);
            return;
        }
        // On mobile data the user has to confirm the traffic notice once
        if (NetworkUtils.isMobileData() && !ConfigManager.getInstance().isTelecomTipAccepted()) {
            // While this dialog is open the calling flag stays set. Only confirm or cancel clears
            // it, so new call requests are ignored until the user answers.
            CommonDialog dialog = new CommonDialog(activity);
            dialog.setTitle(KlCore.getContext().getString(R.string.common_text_tips));
            dialog.setContent(KlCore.getContext().getString(R.string.common_telecommunications_notify));
            dialog.setConfirm(null, new CommonDialog.ConfirmListener() {
                @Override
                public void confirm() {
                    // Accepting is saved before dispatching, so later calls on mobile data skip
                    // the dialog.
                    ConfigManager.getInstance().setTelecomTipAccepted();
                    dialog.dismiss();
                    dispatchCall(activity, callee, callType);
                    CallManager.getInstance().setCalling(false);
                }
            });
            dialog.setCancel(null, new CommonDialog.CancelListener() {
                @Override
                public void cancel() {
                    CallManager.getInstance().setCalling(false);
                }
            });
            dialog.show();
        } else {
            dispatchCall(activity, callee, callType);
            CallManager.getInstance().setCalling(false);
        }
    }

    /**
     * Requests the pricing and diamond data for the stored callee on a background exec. It runs
     * only when the presenter's context is an Activity that is neither finishing nor destroyed;
     * otherwise the call is abandoned and the busy flag cleared.
     */
    private void fetchChargeInfo() {
        LogUtil.log("dev_call", "getChargeInfo");
        if (getContext() instanceof Activity && !((Activity) getContext()).isFinishing() && !((Activity) getContext()).isDestroyed()) {
            exec(new ExecPresenter.Exec<ChargeInfo>(false) {
                @Override
                protected void onGetValueError(@NotNull LocaleException error) {
                    super.onGetValueError(error);
                    CallManager.getInstance().setCalling(false);
                }

                @Override
                protected ChargeInfo fetchValueSync() throws Exception {
                    Map<String, Object> param = new HashMap<>();
                    param.put("to_user_id", callee.getUserId());
                    RestClientBuilder builder = RestClient.builder();
                    builder.url("/matche.paycenter/payCenterApi/getChargeInfoAndDiamond");
                    builder.params(param);
                    RestClient client = builder.build(ChargeInfo.class);
                    return (ChargeInfo) client.execute();
                }

                @Override
                protected void onGetValueSuccessful(ChargeInfo value) {
                    // A null response is treated like an error: no call starts and the flag is
                    // cleared. A non-null one is kept in chargeInfo for dispatchCall to pass to
                    // CallManager.
                    if (value != null) {
                        chargeInfo = value;
                        toCall(getContext(), callType, callee);
                    } else {
                        CallManager.getInstance().setCalling(false);
                    }
                }
            });
        } else {
            CallManager.getInstance().setCalling(false);
            LogUtil.log("dev_call", "getChargeInfo, Activity destroyed, call finish.");
        }
    }

    /**
     * Returns true when the current user is an MCN user whose verification is unapproved. It shows
     * the verify dialog in mode 1 if a FragmentActivity is available. Callers treat true as a
     * refusal and fall into their else branch, which clears the calling flag.
     */
    private Boolean handleMcnVerify(CallPermissionCheck callPermission) {
        UserInfo user = UserManager.getInstance().getUser();
        if (user != null && user.isMcnUser() && callPermission.isVerifyUnApproved()) {
            if (getContext() instanceof FragmentActivity) {
                MasterVerify2Dialog.Companion.show(((FragmentActivity) getContext()).getSupportFragmentManager(), 1);
            }
            return true;
        }
        return false;
    }

    /**
     * The context is cast to Activity unchecked; fetchChargeInfo only reaches here after
     * confirming getContext() is an Activity.
     */
    public void toCall(Context context, final ImCallMessageBean.CallType type, final UserBase userBase) {
        LogUtil.log("dev_permission", "toCall");
        startCallWithNetworkCheck((Activity) context, userBase, type);
    }

    /**
     * Builds a message on a new channel as if starting the call, marks it with the current user's
     * id and HangUpType.NOT_ONLINE, and switches its type to CALL_HANG_UP. It then sends it to the
     * callee's ry id with no callback.
     */
    private void sendNotOnlineHangUp(UserBase callee, String from, ImCallMessageBean.CallType callType) {
        ImCallMessageBean messageBean = ImMessageUtily.getInstance().createCallMessageWithNewChannel(callType, callee);
        messageBean.call_from = from;
        messageBean.isVideoCall = callType == ImCallMessageBean.CallType.CALL_VIDEO;
        messageBean.setHangUpInfo(UserManager.getInstance().getUser().userId, 0, ImCallMessageBean.HangUpType.NOT_ONLINE, 0);
        messageBean.callType = ImCallMessageBean.CallType.CALL_HANG_UP;
        RongyunUtily.getInstance().sendMessage(messageBean, callee.getRyId(), null);
    }

    public void callVideo(final UserBase callee, final String from) {
        // A timeout of 0 and autoAccept false are passed through unchanged to the stored
        // callTimeout and autoAccept.
        callVideo(callee, from, 0);
    }

    public void callVideo(final UserBase callee, final String from, final long timeout) {
        callVideoInternal(callee, from, timeout, false);
    }

    /**
     * Video entry point. It checks the local forbid record first, then the busy flag, then asks
     * CheckCallPermission and branches on the result in a fixed order. The first matching refusal
     * wins, and only getCallPermission() == 1 continues to fetchChargeInfo.
     */
    public void callVideoInternal(final UserBase callee, final String from, final long timeout, final boolean autoAccept) {
        LogUtil.log("dev_call", "callVideo from:" + from + " autoAccept:" + autoAccept);
        // The ban end time is read from the per-user "<userId>_forbidEnd" preferences. A stored
        // end of zero or less never blocks. With end set one hour ahead, the current time is below
        // it, so the forbid dialog shows and no request is made or flag set.
        if (SPUtils.getInstance(UserManager.getInstance().getUser().userId + "_forbidEnd").getLong("key_app_video_violations") > 0
                && TimeUtils.getCurrentTimeMillis() < SPUtils.getInstance(UserManager.getInstance().getUser().userId + "_forbidEnd").getLong("key_app_video_violations")) {
            showForbidDialog(getContext());
        } else if (!CallManager.getInstance().isCalling()) {
            // Set before the async request so a second tap during it takes the busy branch and is
            // only logged.
            CallManager.getInstance().setCalling(true);
            exec(new ExecPresenter.Exec<CallPermissionCheck>(false) {
                @Override
                protected CallPermissionCheck fetchValueSync() throws Exception {
                    RestClientBuilder builder = RestClient.builder();
                    builder.url("/matche/user/userApi/CheckCallPermission");
                    builder.param("to_user_id", callee.getUserId());
                    // The accost flag is 1 only when the source is "10"; every other source, null
                    // included, sends 0.
                    builder.param("is_accost", "10".equals(from) ? 1 : 0);
                    builder.param("call_from", mapCallFromToCode(from));
                    RestClient client = builder.build(CallPermissionCheck.class);
                    return (CallPermissionCheck) client.execute();
                }

                @Override
                protected void onGetValueSuccessful(final CallPermissionCheck value) {
                    // The MCN verification check runs before all reason types, so an unverified
                    // MCN user never sees the other dialogs.
                    if (value != null && !handleMcnVerify(value)) {
                        if (value.isNotOnline()) {
                            CallManager.getInstance().setCalling(false);
                            CommonToast.show(value.getMessage());
                            sendNotOnlineHangUp(callee, from, ImCallMessageBean.CallType.CALL_VIDEO);
                        } else if (value.getReasonType() == 1) {
                            if (getContext() instanceof FragmentActivity) {
                                IntimateDegreeNotEnoughDialog.Companion.show(((FragmentActivity) getContext()).getSupportFragmentManager());
                            }
                            CallManager.getInstance().setCalling(false);

                        } else if (value.getReasonType() == 3) {
                            if (getContext() instanceof FragmentActivity) {
                                showViolationDialog(getContext());
                            }
                            CallManager.getInstance().setCalling(false);
                        } else if (value.getReasonType() == 6 && UserManager.getInstance().getUser() != null && UserManager.getInstance().getUser().isMcnUser()) {
                            if (getContext() instanceof FragmentActivity) {
                                MasterVerify2Dialog.Companion.show(((FragmentActivity) getContext()).getSupportFragmentManager(), 4);
                            }
                            CallManager.getInstance().setCalling(false);
                        } else if (value.checkShowAccostChanceDialog()) {
                            if (getContext() instanceof FragmentActivity) {
                                PromoteAccostCountDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager());
                            }
                            CallManager.getInstance().setCalling(false);
                        } else if (value.getCallPermission() == 1) {
                            // The stored fields are written only on this allowed path, just before
                            // fetchChargeInfo, which reads callee and callType and then triggers
                            // dispatchCall with the rest.
                            CallPresenter.this.callee = callee;
                            CallPresenter.this.callType = ImCallMessageBean.CallType.CALL_VIDEO;
                            CallPresenter.this.callFrom = from;
                            CallPresenter.this.callTimeout = timeout;
                            CallPresenter.this.autoAccept = autoAccept;
                            // The free-chance fields are reset on every allowed call so a previous
                            // call's free offer does not carry over.
                            if (value.getFreeChance() == 1) {
                                freeChance = 1;
                                freeText = value.getFreeText();
                            } else {
                                freeChance = 0;
                                freeText = "";
                            }
                            fetchChargeInfo();
                        } else {
                            CallManager.getInstance().setCalling(false);
                            CommonToast.show(value.getMessage());
                        }
                    } else {
                        CallManager.getInstance().setCalling(false);
                    }
                }

                @Override
                protected void onGetValueError(@NotNull LocaleException error) {
                    super.onGetValueError(error);
                    CallManager.getInstance().setCalling(false);
                }
            });
        } else {
            LogUtil.log("dev_call", "callVideo busy,ignore");
        }
    }

    /**
     * Voice entry point. It follows the same refusal order as callVideoInternal but skips the
     * local forbid check and the accost flag, and always sends call_from 3.
     */
    public void callVoiceInternal(final UserBase callee, final String from, final long timeout, final boolean autoAccept) {
        LogUtil.log("dev_call", "callVoice :" + from);
        if (!CallManager.getInstance().isCalling()) {
            CallManager.getInstance().setCalling(true);
            exec(new ExecPresenter.Exec<CallPermissionCheck>(false) {
                @Override
                protected CallPermissionCheck fetchValueSync() throws Exception {
                    RestClientBuilder builder = RestClient.builder();
                    builder.url("/matche/user/userApi/CheckCallPermission");
                    builder.param("to_user_id", callee.getUserId());
                    builder.param("call_from", 3);
                    RestClient client = builder.build(CallPermissionCheck.class);
                    return (CallPermissionCheck) client.execute();
                }

                @Override
                protected void onGetValueSuccessful(CallPermissionCheck value) {
                    if (value != null && !handleMcnVerify(value)) {
                        if (value.isNotOnline()) {
                            CallManager.getInstance().setCalling(false);
                            CommonToast.show(value.getMessage());
                            sendNotOnlineHangUp(callee, from, ImCallMessageBean.CallType.CALL_VOICE);
                        } else if (value.getReasonType() == 1) {
                            if (getContext() instanceof FragmentActivity) {
                                IntimateDegreeNotEnoughDialog.Companion.show(((FragmentActivity) getContext()).getSupportFragmentManager());
                            }
                            CallManager.getInstance().setCalling(false);
                        } else if (value.getReasonType() == 3) {
                            if (getContext() instanceof FragmentActivity) {
                                showViolationDialog(getContext());
                            }
                            CallManager.getInstance().setCalling(false);
                        } else if (value.getReasonType() == 6 && UserManager.getInstance().getUser() != null && UserManager.getInstance().getUser().isMcnUser()) {
                            if (getContext() instanceof FragmentActivity) {
                                MasterVerify2Dialog.Companion.show(((FragmentActivity) getContext()).getSupportFragmentManager(), 4);
                            }
                            CallManager.getInstance().setCalling(false);
                        } else if (value.checkShowAccostChanceDialog()) {
                            if (getContext() instanceof FragmentActivity) {
                                PromoteAccostCountDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager());
                            }
                            CallManager.getInstance().setCalling(false);
                        } else if (value.getCallPermission() == 1) {
                            CallManager.getInstance().setCalling(true);
                            CallPresenter.this.callee = callee;
                            CallPresenter.this.callType = ImCallMessageBean.CallType.CALL_VOICE;
                            CallPresenter.this.callFrom = from;
                            CallPresenter.this.callTimeout = timeout;
                            CallPresenter.this.autoAccept = autoAccept;
                            if (value.getFreeChance() == 1) {
                                freeChance = 1;
                                freeText = value.getFreeText();
                            } else {
                                freeChance = 0;
                                freeText = "";
                            }
                            fetchChargeInfo();
                        } else {
                            CallManager.getInstance().setCalling(false);
                            CommonToast.show(value.getMessage());
                        }
                    } else {
                        CallManager.getInstance().setCalling(false);
                    }
                }

                @Override
                protected void onGetValueError(@NotNull LocaleException error) {
                    super.onGetValueError(error);
                    CallManager.getInstance().setCalling(false);
                }
            });
        } else {
            LogUtil.log("dev_call", "callVoice busy,ignore");
        }
    }

    /**
     * The public voice call has no timeout overload here; it always passes 0 and autoAccept false.
     */
    public void callVoice(final UserBase callee, final String from) {
        callVoiceInternal(callee, from, 0, false);
    }

    /**
     * Shown for reason type 3. The dialog can be cancelled and its interrupt callback does
     * nothing, so closing it has no further effect.
     */
    public void showViolationDialog(Context context) {
        InterruptTipDialog.InterruptTipsDialogBuilder builder = InterruptTipDialog.builder();
        builder.setTitle("该用户涉嫌违规已被封禁");
        builder.setConfirmText("知道了");
        builder.setCancelable(true);
        builder.setInterrupt(new InterruptTipDialog.IInterrupt() {
            @Override
            public void onCancel() {
            }
        });
        builder.build(context).show();
    }

    /**
     * Builds the ban notice from three per-user preference files that share one key. The start and
     * end are epoch milliseconds and the reason is a string inserted into the content text.
     */
    public void showForbidDialog(Context context) {
        long start = SPUtils.getInstance(UserManager.getInstance().getUser().userId + "_forbidStart").getLong("key_app_video_violations");
        long end = SPUtils.getInstance(UserManager.getInstance().getUser().userId + "_forbidEnd").getLong("key_app_video_violations");
        String content = SPUtils.getInstance(UserManager.getInstance().getUser().userId + "_forbidReason").getString("key_app_video_violations");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.getDefault());
        // SimpleDateFormat.format accepts the long through its Object overload, treating it as
        // milliseconds since the epoch.
        String startDate = format.format(start);
        ForbidDialog dialog = new ForbidDialog(context,
                context.getString(R.string.video_close_tips),
                context.getString(R.string.video_close_content, content),
                context.getString(R.string.video_close_duration, startDate, TimeUtils.formatDuration((end - start) / 1000)),
                "");
        dialog.setConfirmText(context.getString(R.string.common_text_i_got_it));
        // Touching outside is disabled so the notice can only be closed through the dialog's own
        // controls.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
