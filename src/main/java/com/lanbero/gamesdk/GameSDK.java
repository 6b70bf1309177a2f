/*
 * Loads a fixed list of command processors and routes messages, activity lifecycle events and push
 * calls to them. A singleton is built once by Prepare. Its constructor adds two built-in
 * processors, then each plugin class that can be loaded by reflection. Inbound commands, either
 * JSON text or an action plus an extra map, go to the processors in list order, and the first one
 * that accepts a command ends the search. Replies go out through CommandProxy to the registered
 * GameSDKHandler. That handler must be registered before any reply is sent. The five ad plugins
 * are also indexed so that currentAdType can report which ad type is available.
 */
package com.lanbero.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.lanbero.gamesdk.common.BaseCommandProcessor;
import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.GameSDKConfig;
import com.lanbero.gamesdk.common.Global;
import com.lanbero.gamesdk.common.ICallback;
import com.lanbero.gamesdk.common.ICommandProxy;
import com.lanbero.gamesdk.common.IObserver;
import com.lanbero.gamesdk.common.ISDK;
import com.lanbero.gamesdk.common.StorageHelper;
import com.lanbero.gamesdk.common.interf.BackPressedSink;
import com.lanbero.gamesdk.common.utils.CommandUtil;
import com.lanbero.gamesdk.common.utils.DeviceUtils;
import com.lanbero.gamesdk.plugin.gt.PushProcessor;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

import static com.lanbero.gamesdk.common.Consts.META_CODE_ACTION_UNDEFINED;

public class GameSDK implements ISDK {
    /**
     * Fully qualified class names that createPlugin loads by reflection. A name whose class is not
     * in the build yields no processor and is skipped.
     */
    public static final String ALI_PROCESSOR = "com.lanbero.gamesdk.plugin.ali.AliProcessor";
    public static final String WECHAT_PROCESSOR = "com.lanbero.gamesdk.plugin.wechat.WeChatProcessor";
    public static final String WX_AD_PROCESSOR = "com.lanbero.gamesdk.plugin.tt.WxAdProcessor";
    public static final String USER_PROCESSOR = "com.lanbero.gamesdk.plugin.appsdk.UserProcessor";
    public static final String TRACKER_PROCESSOR = "com.lanbero.gamesdk.plugin.tracker.TrackerProcessor";
    public static final String ORDER_PROCESSOR = "com.lanbero.gamesdk.plugin.appsdk.OrderProcessor";
    public static final String PUSH_PROCESSOR = "com.lanbero.gamesdk.plugin.gt.PushProcessor";
    public static final String GDT_AD_PROCESSOR = "com.lanbero.gamesdk.plugin.gdt.GDTAdProcessor";
    public static final String MIMO_PROCESSOR = "com.lanbero.gamesdk.plugin.xiaomi.MimoProcessor";
    public static final String VIVO_PROCESSOR = "com.lanbero.gamesdk.plugin.vivo.VivoProcessor";
    public static final String GOOGLE_PROCESSOR = "com.lanbero.gamesdk.plugin.google.GoogleProcessor";
    public static final String CROSS_PROCESSOR = "com.lanbero.gamesdk.plugin.cross.CrossProcessor";
    public static final String APPLOVIN_PROCESSOR = "com.lanbero.gamesdk.plugin.applovin.ApplovinProcessor";
    public static final String OPPO_PROCESSOR = "com.lanbero.gamesdk.plugin.oppo.OPPOProcessor";
    public static final String AD4399_PROCESSOR = "com.lanbero.gamesdk.plugin.a4399.Ad4399Processor";
    public static final String STANDINGS_PROCESSOR = "com.lanbero.gamesdk.plugin.standings.StandingsProcessor";
    public static final String RECORDLOGIN_PROCESSOR = "com.lanbero.gamesdk.plugin.recordlogin.RecordLoginProcessor";
    public static String SDKVERSION = "1.1.13";

    /**
     * Assigned only in setConfig, so clearUserData needs setConfig to have run first.
     */
    StorageHelper storageHelper;

    private static GameSDK sInstance;
    private static Object sLocker = new Object();

    private GameSDKConfig mConfig;
    private GameSDKHandler mHandler;
    private Context mContext;
    /**
     * Holds only the five ad plugins, keyed by class name and filled by addAdProcessor;
     * currentAdType reads it.
     */
    private Map<String, BaseCommandProcessor> adProcessors = new HashMap<>();

    /**
     * Plugins are added to mProcs in this order, after SDKProcessor and LoadingProcessor. Dispatch
     * stops at the first processor that accepts a command, so this order decides which plugin wins
     * an action that more than one of them handles.
     */
    private static String[] PLUGINS = {
            USER_PROCESSOR,
            ORDER_PROCESSOR,
            GDT_AD_PROCESSOR,
            MIMO_PROCESSOR,
            ALI_PROCESSOR,
            WECHAT_PROCESSOR,
            WX_AD_PROCESSOR,
            TRACKER_PROCESSOR,
            VIVO_PROCESSOR,
            PUSH_PROCESSOR,
            AD4399_PROCESSOR,
            OPPO_PROCESSOR,
            GOOGLE_PROCESSOR,
            CROSS_PROCESSOR,
            STANDINGS_PROCESSOR,
            RECORDLOGIN_PROCESSOR,
            APPLOVIN_PROCESSOR
    };

    /**
     * Every loaded processor, in dispatch order. It always starts with SDKProcessor and
     * LoadingProcessor, so it is never empty.
     */
    private List<BaseCommandProcessor> mProcs = new ArrayList<>();
    /**
     * Shared outbound channel. Plugins get it through setProxy, and dispatch passes it to every
     * processor's digest.
     */
    private CommandProxy mProxy = new CommandProxy();

    /**
     * Double-checked creation under sLocker. Later calls with a different context are ignored, and
     * getInstance returns null until this has run.
     */
    public static void Prepare(Context ctx) {
        if (sInstance == null) {
            synchronized (sLocker) {
                if (sInstance == null) {
                    sInstance = new GameSDK(ctx);
                }
            }
        }
    }

    public static GameSDK getInstance() {
        return sInstance;
    }

    /**
     * Returns the first id in ids whose ad plugin loaded. For example, with ids {1, 3} and only
     * the Google plugin loaded, id 1 finds no processor and 3 is returned. If none match, it
     * returns 0, the same value that id 0 maps to.
     */
    public int currentAdType(int []ids) {
        for (int i=0; i<ids.length; ++i) {
            int id = ids[i];
            String name = processorName(id);
            BaseCommandProcessor proc = adProcessors.get(name);
            if (proc != null) {
                return id;
            }
        }

        return 0;
    }
    // Maps an ad type id to the class name of its processor
    private String processorName(int id) {
        // Ids 0 to 4 map to the class names that addAdProcessor stores them under. Any other id
        // gives a name no processor is stored under, so it never matches in currentAdType.
        switch(id) {
            case 0:
                return WX_AD_PROCESSOR;
            case 1:
                return GDT_AD_PROCESSOR;
            case 2:
                return MIMO_PROCESSOR;
            case 3:
                return GOOGLE_PROCESSOR;
            case 4:
                return APPLOVIN_PROCESSOR;
            default:
                return "";
        }
    }
    /**
     * Only the five ad class names get an id. Any other plugin keeps id -1 and is left out of
     * adProcessors. The ids mirror processorName.
     */
    private void addAdProcessor(String name, BaseCommandProcessor proc) {
        int id = -1;
        switch(name) {
            case WX_AD_PROCESSOR:
                id = 0;
                break;
            case GDT_AD_PROCESSOR:
                id = 1;
                break;
            case MIMO_PROCESSOR:
                id = 2;
                break;
            case GOOGLE_PROCESSOR:
                id = 3;
                break;
            case APPLOVIN_PROCESSOR:
                id = 4;
                break;
        }
        if (id == -1) {
            return;
        }
        adProcessors.put(name, proc);
    }

    /**
     * findProcessorByClassType returns null when the push plugin is not loaded. The call on it
     * then throws, the catch absorbs it, and false is returned. The other push methods below
     * follow the same pattern.
     */
    public boolean initPush() {
        boolean bRes = false;
        try {
            PushProcessor pushProcessor = findProcessorByClassType(PushProcessor.class);
            pushProcessor.initPush();
            bRes = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRes;
    }

    public boolean registerPenetratePush(IObserver observer) {
        boolean bRes = false;
        try {
            PushProcessor pushProcessor = findProcessorByClassType(PushProcessor.class);
            pushProcessor.registerPenetratePush(observer);
            bRes = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRes;
    }

    public boolean unregisterPenetratePush() {
        boolean bRes = false;
        try {
            PushProcessor pushProcessor = findProcessorByClassType(PushProcessor.class);
            pushProcessor.unregisterPenetratePush();
            bRes = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRes;
    }

    /**
     * Has no return value, so a missing push plugin is reported through callback as an error
     * result instead.
     */
    public void setPushTags(String[] tags, ICallback callback) {
        try {
            PushProcessor pushProcessor = findProcessorByClassType(PushProcessor.class);
            pushProcessor.setPushTags(tags, callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onCompleted(null, CommandUtil.buildError("setPushTag", META_CODE_ACTION_UNDEFINED, "模块未加载"));
        }
    }

    /**
     * Returns the plugin's own result when it is loaded, and false when the lookup or the call
     * throws.
     */
    public boolean bindPushAlias(String alias) {
        boolean bRes = false;
        try {
            PushProcessor pushProcessor = findProcessorByClassType(PushProcessor.class);
            bRes = pushProcessor.bindPushAlias(alias);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("AppSDk", "[AppSDk]:push 模块未加载");
        }
        return bRes;
    }
    public boolean unbindPushAlias(String alias) {
        boolean bRes = false;
        try {
            PushProcessor pushProcessor = findProcessorByClassType(PushProcessor.class);
            bRes = pushProcessor.unbindPushAlias(alias, true);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("AppSDk", "[AppSDk]:push 模块未加载");
        }
        return bRes;
    }

    public GameSDKConfig gameConfig() { return mConfig; }
    public void registerHandler(GameSDKHandler handler) {
        this.mHandler = handler;
    }

    /**
     * Each of these forwarding methods calls every processor in mProcs order and stops at nothing.
     */
    public void bindActivity(Activity act) {
        for(BaseCommandProcessor proc : mProcs) {
            proc.bindActivity(act);
        }
    }
    public void unbindActivity() {
        for(BaseCommandProcessor proc : mProcs) {
            proc.unbindActivity();
        }
    }

    public void onActivityCreated(Activity ctx) {
        for (BaseCommandProcessor proc : mProcs) {
            Log.d("GameSDK", "proc=" + proc.getClass());
            proc.onActivityCreated(ctx);
        }
    }
    public void onActivityDestroyed(Activity ctx) {
        for (BaseCommandProcessor proc : mProcs) {
            proc.onActivityDestroyed(ctx);
        }
    }
    public void onResumeActivity(Activity ctx) {
        for (BaseCommandProcessor proc : mProcs) {
            proc.onResume(ctx);
        }
    }
    public void onPauseActivity(Activity ctx) {
        for (BaseCommandProcessor proc : mProcs) {
            proc.onPause(ctx);
        }
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for(BaseCommandProcessor proc : mProcs) {
            proc.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Wraps sink so that every processor reports into one shared sink. The caller's sink is
     * completed with false as soon as any processor declines, or with true once as many consents
     * have arrived as there are processors.
     */
    public void onBackPressed(final BackPressedSink sink) {
        Log.d("GameSDK", "JS onBackPressed");
        final List<BaseCommandProcessor> processors = mProcs;
        BackPressedSink mergedSink = new BackPressedSink() {
            private boolean hasFired = false;
            private int count = 0;
            @Override
            public void onCompleted(boolean consume) {
                if (hasFired) {
                    return;
                }
                // One decline settles the result. hasFired then makes every later report a no-op.
                if (!consume) {
                    hasFired = true;
                    sink.onCompleted(false);
                    return;
                }

                // For example, with three processors, the third true report forwards true.
                count++;
                if (count >= processors.size()) {
                    sink.onCompleted(true);
                }
            }
        };
        for(BaseCommandProcessor proc : processors) {
            proc.bindBackPressed(mergedSink);
        }
    }
    /**
     * Only processors that implement IDeviceHandler take part, such as SDKProcessor.
     */
    public void tryWriteSdcard() {
        for(BaseCommandProcessor proc : mProcs) {
            if (proc instanceof IDeviceHandler) {
                ((IDeviceHandler)proc).tryWriteDevice();
            }
        }
    }

    /**
     * Parses the text into a Command with Jackson. If parsing fails, the stack trace is printed
     * and no error reply is sent.
     */
    public void onMessage(String msgText) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            Command cmd = mapper.readValue(msgText, Command.class);

            dispatchCommand(cmd);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void onMessage(String action, @Nullable Map extra) {
        Command cmd = CommandUtil.build(action, extra);
        dispatchCommand(cmd);
    }
    /**
     * Returns the result of the first processor whose syncDigest marks the command as handled. It
     * returns null when none does, which cannot be told apart from a handled null result.
     */
    public Object onSyncMessage(String action, @Nullable Map extra) {
        Command cmd = CommandUtil.build(action, extra);

        for(BaseCommandProcessor proc : mProcs) {
            BaseCommandProcessor.ProcessorResult ret = proc.syncDigest(cmd);
            if (ret != null && ret.handle) {
                return ret.result;
            }
        }
        return null;
    }

    /**
     * config becomes mConfig itself, so the defaults below are written into the caller's object. A
     * non-positive wait or timeout becomes 10000. For example, a RequestTimeout of 0 is stored as
     * 10000. Every processor is then registered with this config.
     */
    public void setConfig(GameSDKConfig config) {
        mConfig = config;
        storageHelper = new StorageHelper(config, mContext);
        mConfig.VideoAdMaxWaitTime = config.VideoAdMaxWaitTime > 0 ? config.VideoAdMaxWaitTime : 10000;
        mConfig.RequestTimeout = config.RequestTimeout > 0 ? config.RequestTimeout : 10000;
        for (BaseCommandProcessor proc : mProcs) {
            proc.register(config);
        }
    }
    @Override
    public GameSDKConfig config() {
        return mConfig;
    }

    @Override
    public void onRespMessage(Command cmd) {
        dispatchRespCommand(cmd);
    }

    /**
     * Processors are built before the lifecycle callbacks are registered. sInstance is assigned
     * only after this constructor returns, so the callbacks' getInstance calls rely on activity
     * events arriving later.
     */
    private GameSDK(Context ctx) {
        DeviceUtils.saveInstallTimeStamp(ctx);
        mContext = ctx;
        mConfig = new GameSDKConfig();
        Global.getInstance().setSDK(this);
        // The two built-in processors are added without setProxy; only reflected plugins receive
        // mProxy this way.
        mProcs.add(new SDKProcessor(ctx));
        mProcs.add(new LoadingProcessor(ctx));
        for (String className : PLUGINS) {
            BaseCommandProcessor proc = createPlugin(mContext, className);
            if (proc != null) {
                Log.d("GameSDK", "JS add proc" + className);
                proc.setProxy(mProxy);
                mProcs.add(proc);
                addAdProcessor(className, proc);
            }
        }
        Log.d("GameSDK", "JS proc.length=" + mProcs.size());

        // Falls back to ctx itself as the Application when no application context is returned.
        Application app = (Application)ctx.getApplicationContext();
        if (app == null) {
            app = (Application) ctx;
        }

        // Only the created and destroyed events are forwarded. Resume, pause and activity results
        // reach processors only when the host calls the matching public methods.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.d("appsdk", "appsdk onActivityCreated");
                GameSDK.getInstance().onActivityCreated(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                GameSDK.getInstance().onActivityDestroyed(activity);
            }
        });
    }

    /**
     * Serializes a Command to JSON with Jackson and hands the text to mHandler. If serialization
     * fails, the stack trace is printed and nothing is sent.
     */
    private class CommandProxy implements ICommandProxy {
        public void sendCommand(Command command) {
            try {
                String txt = new ObjectMapper().writeValueAsString(command);
                sendMsg(txt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        public void sendMsg(String msg) {
            Log.d("GameSDK", "send message=" + msg);
            mHandler.sendMsg(msg);
        }
    }

    /**
     * The first processor whose digest returns true consumes the command. If every processor
     * returns false, an undefined-action error naming cmd.action is sent back.
     */
    private void dispatchCommand(Command cmd) {
        for(BaseCommandProcessor proc : mProcs) {
            if (proc.digest(cmd, mProxy)) {
                return;
            }
        }
        mProxy.sendCommand(CommandUtil.buildError(cmd.action,  META_CODE_ACTION_UNDEFINED, "方法未定义"));
    }

    private void dispatchRespCommand(Command cmd) {
        for(BaseCommandProcessor proc : mProcs) {
            if (proc.digestRespCmd(cmd, mProxy)) {
                return;
            }
        }
        mProxy.sendCommand(CommandUtil.buildError(cmd.action,  META_CODE_ACTION_UNDEFINED, "方法未定义"));
    }

    /**
     * Needs a public constructor taking a Context. Catching Throwable also covers
     * ClassNotFoundException and NoClassDefFoundError, so a plugin that is not packaged returns
     * null instead of failing start-up.
     */
    @SuppressWarnings("rawtypes")
    private BaseCommandProcessor createPlugin(Context ctx, String className) {
        try {
            Class clazz = Class.forName(className);
            Constructor con = clazz.getConstructor(Context.class);
            return (BaseCommandProcessor)con.newInstance(ctx);
        } catch (Throwable e) {
            Log.d("error", "JS createPlugin" + className + e.toString());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Matches on exact class equality, so a subclass of clazz is not found. Returns null when no
     * processor matches.
     */
    private <T extends BaseCommandProcessor> T findProcessorByClassType(Class<T> clazz) {
        T target = null;
        for (BaseCommandProcessor proc : mProcs) {
            if (proc.getClass().equals(clazz)) {
                target = (T)proc;
                break;
            }
        }
        return target;
    }

    /**
     * Removes the stored device ID and the user-info and token entries kept through storageHelper.
     */
    public void clearUserData() {
        DeviceUtils.clearDeviceID(mContext);
        clearUserInfo();
        clearTokenFromStorage();
    }
    private void clearUserInfo() {
        storageHelper.clearStorage("__app_sdk_UserInfo", mContext);
    }
    private void clearTokenFromStorage() {
        storageHelper.clearStorage("__app_sdk_TokenInfo", mContext);
    }
}
