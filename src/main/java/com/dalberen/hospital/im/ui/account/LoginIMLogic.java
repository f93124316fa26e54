/*
 * Drives the IM client's login, reconnect and logout, and relays the user's answer to group
 * invitations and join requests. The auto-login account saved in shared preferences under
 * SETTINGS_REGIST_AUTO decides the path. When it is non-empty, the SDK helper is re-initialised to
 * reconnect. When it is empty, a ClientUser is built from the given profile and the stored app key
 * and token, then force-logged in. Logout resets that entry to its default. Report listeners are
 * stored on the one shared instance, and the group-notice callback reads them back through
 * getInstance.
 */
package com.dalberen.hospital.im.ui.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalberen.hospital.im.common.CCPAppManager;
import com.dalberen.hospital.im.common.utils.ECPreferenceSettings;
import com.dalberen.hospital.im.common.utils.ECPreferences;
import com.dalberen.hospital.im.common.utils.FileAccessor;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.hospital.im.core.ClientUser;
import com.dalberen.hospital.im.core.ContactsCache;
import com.dalberen.hospital.im.storage.ContactSqlManager;
import com.dalberen.hospital.im.storage.GroupNoticeSqlManager;
import com.dalberen.hospital.im.storage.GroupSqlManager;
import com.dalberen.hospital.im.ui.SDKCoreHelper;
import com.dalberen.hospital.im.ui.chatting.IChattingReport;
import com.dalberen.hospital.im.ui.contact.ECContacts;
import com.dalberen.hospital.im.ui.group.DemoGroupNotice;
import com.dalberen.hospital.im.ui.group.GroupService;
import com.dalberen.hospital.im.ui.group.IGroupReport;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.im.ECAckType;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.io.InvalidClassException;

/**
 * 登录页面逻辑处理
 */
public class LoginIMLogic {
    private final String TAG = LoginIMLogic.class.getSimpleName();

    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static LoginIMLogic logic = null;
    /**
     * Kept only for callers of getChattingReport; nothing in this class invokes it.
     */
    private IChattingReport chattingReport = null;
    /**
     * Read in the group-notice callback after an accepted notice; while null, no group report is
     * sent.
     */
    private IGroupReport groupReport = null;

    /**
     * Private so that every caller goes through getInstance.
     */
    private LoginIMLogic() {
    }

    public IChattingReport getChattingReport() {
        return chattingReport;
    }

    public void setChattingReport(IChattingReport chattingReport) {
        this.chattingReport = chattingReport;
    }

    public IGroupReport getGroupReport() {
        return groupReport;
    }

    public void setGroupReport(IGroupReport groupReport) {
        this.groupReport = groupReport;
    }

    public static LoginIMLogic getInstance() {
        if (logic == null) {
            logic = new LoginIMLogic();
        }
        return logic;
    }


    /**
     * The profile arguments are used only when no auto-login account is stored; on the reconnect
     * path they are ignored.
     */
    public void initLogin(Context context,String phoneNumber,String userName,String userPic,String userSex,int userAge){
        String account = getAutoRegistAccount();
        if(!TextUtils.isEmpty(account)){
            // Already connected or kicked off: return without re-initialising, so a kicked-off
            // session is not silently logged back in.
            if (SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS || SDKCoreHelper.isKickOff()) {
                return;
            }
            LogUtil.d(TAG, "已经登录过，启用重连模式");
            SDKCoreHelper.init(context);
        }else{
            //手机登录
            ClientUser clientUser = new ClientUser(phoneNumber);
            // The app key and token come from FileAccessor, not from the caller.
            String appKey = FileAccessor.getAppKey();
            String token = FileAccessor.getAppToken();
            clientUser.setAppKey(appKey);
            clientUser.setAppToken(token);
            clientUser.setUserName(userName);
            clientUser.setUserAvatar(userPic);
            clientUser.setUserAge(userAge);
            clientUser.setUserSex(userSex);
            CCPAppManager.setClientUser(clientUser);
            clientUser.setLoginAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
            // A first login uses FORCE_LOGIN, while the reconnect path uses the one-argument init.
            SDKCoreHelper.init(context,ECInitParams.LoginMode.FORCE_LOGIN);
        }
    }


    /**
     * 获取自动登录的账号
     */
    private String getAutoRegistAccount(){
        // Returns the setting's default when nothing is stored; callers test the result with
        // TextUtils.isEmpty, so null or empty means no earlier login.
        SharedPreferences sharedPreferences = ECPreferences.getSharedPreferences();
        ECPreferenceSettings registAuto = ECPreferenceSettings.SETTINGS_REGIST_AUTO;
        String registAccount = sharedPreferences.getString(registAuto.getId(), (String) registAuto.getDefaultValue());
        return registAccount;
    }



    /**
     * 用户退出时候删除自动登录数据
     */
    public void imLogout(){
        SDKCoreHelper.logout(false);
        SharedPreferences sharedPreferences = ECPreferences.getSharedPreferences();
        ECPreferenceSettings registAuto = ECPreferenceSettings.SETTINGS_REGIST_AUTO;
        // Restoring the default makes later initLogin and reConnect calls read the default again;
        // commit writes the change synchronously.
        sharedPreferences.edit().putString(registAuto.getId(), (String) registAuto.getDefaultValue()).commit();
    }

    /**
     * 重连
     */
    public void reConnect(Context currentContext){
        if (SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS || SDKCoreHelper.isKickOff()) {
            return;
        }
        //启用重连模式
        ContactsCache.getInstance().load();
        String account = getAutoRegistAccount();
        // With no stored account nothing logs in; a first login needs initLogin with the user's
        // details.
        if(!TextUtils.isEmpty(account) ){
            //自动登录
            SDKCoreHelper.init(currentContext);
        }
    }



    /**
     * Answers a group notice with AGREE or REJECT. For an invite, the reply goes to the notice's
     * admin; for any other audit type, it goes to the member.
     */
    public void OperationGroupSystemMsg(Context currentContext,
                                        final boolean isAccept,
                                        final DemoGroupNotice imSystemMessage) {
        boolean isInvite = false;
        synchronized (currentContext) {
            // The audit type is stored as an int, so it is compared with the ordinal of INVITE;
            // any other value is treated as a join request.
            isInvite = (imSystemMessage.getAuditType() == ECGroupNoticeMessage.ECGroupMessageType.INVITE.ordinal());
            //该类型回复到邀请着
            ECAckType ackType = isAccept ? ECAckType.AGREE : ECAckType.REJECT;

            GroupService.operationGroupApplyOrInvite(isInvite, imSystemMessage.getGroupId(),
                    isInvite ? imSystemMessage.getAdmin() : imSystemMessage.getMember(),
                    ackType, new GroupService.OnAckGroupServiceListener() {

                        @Override
                        public void onAckGroupService(boolean success) {
                            // The notice row records the user's choice even when the service
                            // reports failure.
                            final long rows = GroupNoticeSqlManager
                                    .updateNoticeOperation(imSystemMessage.getId(), isAccept);
                            LogUtil.d(TAG, "[OperationGroupSystemMsg] result :" + rows + " ,");
                            if (success) {
                                // Join status changes only on a successful acknowledgement.
                                GroupSqlManager.updateJoinStatus(imSystemMessage.getGroupId(), isAccept);
                            }

                            // The group report depends only on isAccept, not on success.
                            if (isAccept) {
                                IGroupReport report = LoginIMLogic.getInstance().getGroupReport();
                                if (report != null) {
                                    report.reportAddGroupMessage(imSystemMessage.getGroupId());
                                }
                            }

                        }
                    });
        }
    }


    /**
     * 设置个人信息
     */
    public void updatePersonalInfo(final String name){
        // A null or empty name returns without sending a request.
        if(TextUtils.isEmpty(name)){
            return;
        }
        PersonInfo personInfo = new PersonInfo();
        personInfo.setNickName(name);
        try {

            ECDevice.setPersonInfo(personInfo, new ECDevice.OnSetPersonInfoListener() {

                @Override
                public void onSetPersonInfoComplete(ECError error, int i) {
                    // Only error code 200 updates local data; any other code leaves the stored
                    // user and contact row unchanged.
                    if (200 == error.errorCode) {
                        try {
                            ClientUser clientUser = CCPAppManager.getClientUser();
                            if (clientUser != null) {
                                clientUser.setUserName(name);
                                ECContacts attendee = new ECContacts();
                                attendee.setClientUser(clientUser);
                                //更新本地数据
                                ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO,
                                        clientUser.toString(),true);
                                ContactSqlManager.insertContact(attendee);
                            }
                        } catch (InvalidClassException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
