/*
 * Exposes a UHF RFID reader to a web-view host as a module: the host calls init, then
 * startInventoryTag to stream tag reads and stopInventoryTag to end them, with power and release
 * queries as synchronous calls. Init gets the reader instance, then runs its blocking init in an
 * AsyncTask behind a spinner dialog and reports the outcome through the stored callback. A scan
 * starts a background thread that polls the reader's buffer while the volatile loopFlag is true.
 * It sends each tag to the scan callback and posts a handler message that plays a short beep.
 * Clearing loopFlag (on stop, free or cleanup) ends the thread, which then sends a last result
 * with finish set to true.
 */
package com.ixtarex.lantorfid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.custom.RFIDWithUHFUARTUAE;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LantoRFID extends UZModule {

    private RFIDWithUHFUARTUAE mReader;
    /**
     * Written by the calls from the host and read by TagThread's loop, so volatile makes a cleared
     * flag visible to that thread and ends its loop.
     */
    private volatile Boolean loopFlag = false;

    private SoundPool soundPool;//声音池，用于播放提示音

    private HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();//存放Soundpool对象中的ID和音频ID的HASH值

    private AudioManager am;
    //音频总管理器，用以申请音频资源

    private float volumeRatio = 0;
    //音量比率，当前音量除最大音量，用以播放时的音量设置

    private UZModuleContext initCallBack;//初始化回调
    private UZModuleContext readTagCallBack;//读取标签回调
    private SoundHandler handler;

    /**
     * Code for beep messages, so that a pending beep can be removed before a new one is posted.
     */
    private final int MSG_WHAT = 8899;

    public LantoRFID(UZWebView webView) {
        super(webView);
        // A Handler built with no looper argument binds to the looper of the thread that
        // constructs the module, so beeps play on that thread.
        handler = new SoundHandler(LantoRFID.this);
    }

    /**
     * If getInstance_2 throws, the callback gets success false at once and no dialog or task is
     * started.
     */
    private void initUHF(UZModuleContext initCallBack) {
        try {
            mReader = RFIDWithUHFUARTUAE.getInstance_2();
        } catch (Exception ex) {
            ex.printStackTrace();
            JSONObject ret = new JSONObject();
            try {
                ret.put("success", false);
                ret.put("msg", "RFID 模块初始化失败");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            initCallBack.success(ret);
            return;
        }
        if (mReader != null) {
            // The dialog is shown by InitTask.onPreExecute and cancelled in onPostExecute once the
            // reader's init returns.
            ProgressDialog mypDialog = new ProgressDialog(activity());
            mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mypDialog.setMessage("初始化RFID模块中...");
            mypDialog.setCanceledOnTouchOutside(false);
            new InitTask(activity(), mypDialog, mReader, initCallBack).execute();
        }
    }

    /**
     * 初始化声音
     */
    private void initSound() {
        // Up to 10 sounds can play at once on the music stream. A pool from an earlier init is
        // released first.
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundMap.put(1, soundPool.load(activity(), R.raw.barcodebeep, 1));
        soundMap.put(2, soundPool.load(activity(), R.raw.serror, 1));
        am = (AudioManager) activity().getSystemService(Context.AUDIO_SERVICE);// 实例化

    }

    /**
     * 播放音频
     *
     * @param sound 1-短音
     *              2-长音
     */
    private void playSound(int sound) {
        // The maximum is held as a float so the division below is not integer division; e.g. a
        // volume of 9 out of a maximum of 15 gives a ratio of 0.6 for both channels.
        float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        //返回当前AudioManager对象的最大音量值
        volumeRatio = am.getStreamVolume(AudioManager.STREAM_MUSIC) / audioMaxVolumn;//返回当前 AudioManager 对象的音量值 ,计算出音量比率
        // Keys 1 and 2 are loaded by initSound; any other key gives null, and nothing plays.
        Integer soundId = soundMap.get(sound);
        if (soundId != null) {
            // Priority 1, loop count 0 (play once) and rate 1f (normal speed).
            soundPool.play(soundId, volumeRatio, volumeRatio, 1, 0, 1f);
        }
    }

    @Override
    protected void onClean() {
        super.onClean();
        // Ends a running scan and releases the reader and the sounds when the module is cleaned up.
        loopFlag = false;
        if (mReader != null) {
            mReader.free();
        }
        if (soundPool != null) {
            soundPool.release();
        }
    }

    public ModuleResult jsmethod_isPowerOn_sync(UZModuleContext moduleContext) {
        if (mReader != null) {
            return new ModuleResult(mReader.isPowerOn());
        }
        // Reports false when no reader has been obtained yet.
        return new ModuleResult(false);
    }

    public ModuleResult jsmethod_free_sync(UZModuleContext moduleContext) {
        // A reader that is not powered is not freed, and the call reports true; otherwise the scan
        // loop is stopped before the reader is freed.
        if (mReader != null && mReader.isPowerOn()) {
            loopFlag = false;
            boolean free = mReader.free();
            return new ModuleResult(free);
        }
        return new ModuleResult(true);
    }

    public ModuleResult jsmethod_getPower_sync(UZModuleContext moduleContext) {
        if (mReader != null) {
            int power = mReader.getPower();
            return new ModuleResult(power);
        }
        // Reports 0 when there is no reader.
        return new ModuleResult(0);

    }

    public ModuleResult jsmethod_setPower_sync(UZModuleContext moduleContext) {
        if (mReader == null || !mReader.isPowerOn()) {
            return new ModuleResult(false);
        }
        // Clamps the requested power to 5..30 with a default of 10; e.g. 40 becomes 30 and 2
        // becomes 5.
        int power = moduleContext.optInt("power", 10);
        power = Math.min(power, 30);
        power = Math.max(power, 5);
        boolean result = mReader.setPower(power);
        return new ModuleResult(result);
    }

    public void jsmethod_init(final UZModuleContext moduleContext) {
        // Only sets up sounds and the reader when there is no reader or it is not powered; a
        // reader that is already powered gets an immediate success true.
        if (mReader == null || !mReader.isPowerOn()) {
            this.initCallBack = moduleContext;
            initSound();
            initUHF(initCallBack);

        } else {
            JSONObject ret = new JSONObject();
            try {
                ret.put("success", true);
                moduleContext.success(ret);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开启连续扫描
     */
    public void jsmethod_startInventoryTag(final UZModuleContext moduleContext) {
        // The finally block makes sure the failure result still reaches the host even if building
        // the JSON fails.
        if (mReader == null || !mReader.isPowerOn()) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("success", false);
                ret.put("msg", "RFID模块未通电");
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                moduleContext.success(ret);
            }
        } else {
            // The callback and the flag are set before the thread starts, so its first loop check
            // sees true and its results have a target.
            this.readTagCallBack = moduleContext;
            mReader.startInventoryTag();
            loopFlag = true;
            new TagThread().start();
        }
    }

    /**
     * 关闭连续扫描
     */
    public void jsmethod_stopInventoryTag(final UZModuleContext moduleContext) {
        JSONObject ret = new JSONObject();
        try {
            // With no powered reader there is no scan to stop, so this reports success true.
            if (mReader == null || !mReader.isPowerOn()) {
                ret.put("success", true);
                ret.put("msg", "RFID模块未通电");
            } else {
                // Clearing the flag first lets TagThread leave its loop and send its final result.
                loopFlag = false;
                boolean result = mReader.stopInventory();
                ret.put("success", result);
                ret.put("msg", "连续扫描关闭成功");
            }
            moduleContext.success(ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Holds the module weakly so queued messages do not keep it alive; the message content is
     * ignored and the short sound 1 plays.
     */
    private static class SoundHandler extends Handler {
        private WeakReference<LantoRFID> mRfId;

        public SoundHandler(LantoRFID rfid) {
            super();
            mRfId = new WeakReference<>(rfid);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LantoRFID rfid = mRfId.get();
            if (rfid != null) {
                rfid.playSound(1);
            }
        }
    }

    private class TagThread extends Thread {
        public void run() {
            // Both objects are reused across reads, and each put overwrites the same keys. The
            // final result therefore still carries the last tag that was read, if there was one.
            JSONObject ret = new JSONObject();
            JSONObject TagObj = new JSONObject();
            while (loopFlag) {
                // Polls without sleeping; a null result means no tag is waiting in the buffer.
                UHFTAGInfo res = mReader.readTagFromBuffer();
                if (res != null) {
                    try {
                        TagObj.put("epc", res.getEPC());
                        TagObj.put("ant", res.getAnt());
                        TagObj.put("pc", res.getPc());
                        TagObj.put("rssi", res.getRssi());
                        TagObj.put("user", res.getUser());
                        ret.put("success", true);
                        ret.put("finish", false);
                        ret.put("tag", TagObj);
                        if (readTagCallBack != null) {
                            // Sent with false as an intermediate result, while the end-of-scan
                            // result below uses the one-argument form.
                            readTagCallBack.success(ret, false);
                        }
                        Message message = handler.obtainMessage();
                        message.obj = res;
                        message.what = MSG_WHAT;
                        // Removing any queued beep before sending means a burst of reads leaves at
                        // most one beep pending.
                        handler.removeMessages(MSG_WHAT);
                        message.sendToTarget();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            // Reached once loopFlag is cleared; it tells the host the scan has finished.
            if (readTagCallBack != null) {
                try {
                    ret.put("success", true);
                    ret.put("finish", true);
                    readTagCallBack.success(ret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holds the dialog, reader, callback and context weakly, so a task that is still running does
     * not keep them alive.
     */
    private static class InitTask extends AsyncTask<String, Integer, Boolean> {
        private WeakReference<ProgressDialog> mypDialog;
        private WeakReference<RFIDWithUHFUARTUAE> mReader;
        private WeakReference<UZModuleContext> initCallback;
        private WeakReference<Context> mContext;

        public InitTask(Activity context, ProgressDialog dialog, RFIDWithUHFUARTUAE reader, UZModuleContext initCallback) {
            this.mContext = new WeakReference<>(context);
            this.mypDialog = new WeakReference<>(dialog);
            this.mReader = new WeakReference<>(reader);
            this.initCallback = new WeakReference<>(initCallback);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            RFIDWithUHFUARTUAE reader = this.mReader.get();
            if (reader != null) {
                // The reader's blocking init runs on the task's worker thread rather than on the
                // UI thread.
                return reader.init();
            }
            return false;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialog p = this.mypDialog.get();
            if (p != null) {
                p.show();
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            ProgressDialog p = this.mypDialog.get();
            if (p != null) {
                p.cancel();
            }
            Context context = this.mContext.get();
            // A failure is shown as a toast as well as being reported to the callback.
            if (!result) {
                Toast.makeText(context, "RFID 模块初始化失败", Toast.LENGTH_SHORT).show();
            }
            UZModuleContext back = this.initCallback.get();
            if (back != null) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("success", result);
                    ret.put("msg", "RFID 模块初始化" + (result ? "成功" : "失败"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called even if a put above failed, so the host still gets a reply.
                back.success(ret);
            }

        }
    }
}
