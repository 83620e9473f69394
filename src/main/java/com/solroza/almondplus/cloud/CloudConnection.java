/*
 * Manages the single cloud link: it starts connection attempts with staged timeouts, retries
 * failed attempts on a shared Handler with growing delays, runs login over a socket it keeps in a
 * static field, and routes each response payload to a handler chosen by its numeric code.
 * startConnection runs a ConnectCloudTask and arms ConnectTimeoutHandler. login stores the socket
 * in sslSocket, which SocketCloseTask later closes and clears. dispatchResponse is the entry for
 * responses: most branches parse the payload to JSON, some save a copy through OfflineDataStore,
 * and the result goes to a processor object or to AlmondPlusSDK.dispatchCommand. getInstance must
 * run before retryConnect, because it creates the static Handler that retries are posted to.
 */
package com.solroza.almondplus.cloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.solroza.almondplus.affiliation.AffiliationResponse;
import com.solroza.almondplus.accounts.AccountsResponseParser;
import com.solroza.almondplus.cloud.request.CloudStatusRequest;
import com.solroza.almondplus.cloud.request.TempPassLogin;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.connection.ConnectionStatusListener;
import com.solroza.almondplus.devices.SensorLogResponse;
import com.solroza.almondplus.devices.client.ClientResponseProcessor;
import com.solroza.almondplus.devices.info.DeviceResponseProcessor;
import com.solroza.almondplus.devices.user.UserResponse;
import com.solroza.almondplus.iotscan.IotScanResponse;
import com.solroza.almondplus.model.AlmondResponseHandler;
import com.solroza.almondplus.notification.NotificationRegistrar;
import com.solroza.almondplus.notification.request.PreferenceReply;
import com.solroza.almondplus.request.AesCipher;
import com.solroza.almondplus.request.BaseMessage;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.request.OfflineDataStore;
import com.solroza.almondplus.parser.JsonConverter;
import com.solroza.almondplus.router.RouterResponseProcessor;
import com.solroza.almondplus.almondproperties.AlmondPropertiesResponse;
import com.solroza.almondplus.mesh.MeshResponse;
import com.solroza.almondplus.rules.RuleResponseProcessor;
import com.solroza.almondplus.scenes.SceneUpdateHandler;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.subscription2.SubscriptionResponse;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public final class CloudConnection implements ConnectionStatusListener {
    /**
     * Created lazily by getInstance; RetryConnectTask reads it directly, so a retry needs
     * getInstance to have run first.
     */
    static CloudConnection instance = null;
    /**
     * Static so this class and SocketCloseTask share one socket: login sets it, and
     * SocketCloseTask closes it and sets it to null.
     */
    public static SSLSocket sslSocket = null;
    /**
     * Built on the first getInstance call with the no-argument constructor, so it posts to the
     * Looper of the thread that made that call; retryConnect schedules retries on it.
     */
    private static Handler handler = null;
    Context context;
    /**
     * Kept so stopConnection can cancel it.
     */
    CloudResponseTask loginTask;
    /**
     * Kept so stopConnection can cancel it while running, or close the socket once it has
     * finished.
     */
    ConnectCloudTask connectTask;

    /**
     * Returns the one instance; only the context passed on the first call is kept, and later
     * contexts are ignored.
     */
    public static CloudConnection getInstance(Context context) {
        if (instance == null) {
            instance = new CloudConnection(context);
        }
        if (handler == null) {
            handler = new Handler();
        }
        return instance;
    }

    private CloudConnection(Context context) {
        this.context = context;
    }

    /**
     * Raw Lists of boxed Integers: contains autoboxes the int code and compares with equals. No
     * code appears in two sets or matches a single-code branch, so each code reaches at most one
     * branch.
     */
    private final static List jsonCommandCodes = new ArrayList<>(Arrays.asList(1500, 1524, 1525, 1526, 1541, 1543, 1503, 1545, 1064, 1547, 1549, 1551, 93));
    private final static List deviceCommandCodes = new ArrayList<>(Arrays.asList(1200));
    private final static List routerCommandCodes = new ArrayList<>(Arrays.asList(1100));
    /**
     * One shared Runnable, so removeCallbacks in retryConnect can drop a pending retry before it
     * posts a new one.
     */
    private static Runnable retryRunnable = new RetryConnectTask();
    /**
     * Counts consecutive retries; only retryConnect resets it to 0, when it gives up.
     */
    private static int retryCount = 0;
    private final static List sceneCommandCodes = new ArrayList<>(Arrays.asList(1300, 1301));
    private final static List accountCommandCodes = new ArrayList<>(Arrays.asList(1110, 1111));
    private final static List almondListCodes = new ArrayList<>(Arrays.asList(1112, 1113));
    private final static List responseCodes = new ArrayList<>(Arrays.asList(1011, 1010, 1012));
    private final static List notificationCodes = new ArrayList<>(Arrays.asList(1023, 1026));

    /**
     * Picks a branch by responseCode and returns true for any handled code, false for others. A
     * handled code returns true even when parsing or handling throws inside a caught block. Bytes
     * become a String with the default charset.
     */
    final boolean dispatchResponse(int responseCode, int responseLength, byte[] decryptedData) {
        boolean isJsonResponse = false;
        Logger.e("CloudConnection", "came into isJsonResponse and type is " + responseCode);
        Logger.e("cloudConnection", "intial start point, response is " + new String(decryptedData));
        // Only sensor log replies parse with the second argument true. Any exception is caught and
        // printed, so nothing is dispatched, yet the method still returns true.
        if (responseCode == 805) {
            String response = new String(decryptedData);
            JSONObject json;
            try {
                Logger.e("Length", String.valueOf(responseLength));
                json = JsonConverter.parseJson(response, true, responseLength);
                if (json.has("error")) {
                    Logger.d("SensorLog", "Cloud Gave error Object");
                }
                SensorLogResponse sensorLogResponse = new SensorLogResponse();
                sensorLogResponse.json = json;
                AlmondPlusSDK.dispatchCommand(805, sensorLogResponse, "TRIGGER", true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            isJsonResponse = true;
        } else if (responseCode == 1800) {
            JSONObject json;
            try {
                // A "not found" key triggers notification registration. Success counts only as the
                // string "true". A missing Success key makes getString throw, the catch logs it,
                // and no BaseMessage is dispatched. With a null json the message is still sent,
                // with success left unset.
                json = JsonConverter.parseJson(new String(decryptedData), false, responseLength);
                if (json != null && json.has("not found")) {
                    NotificationRegistrar.register(context);
                }
                BaseMessage baseMessage = new BaseMessage();
                baseMessage.setType(responseCode);
                if (json != null) {
                    baseMessage.setSuccess(json.getString("Success").equals("true") ? true : false);
                }
                AlmondPlusSDK.dispatchCommand(responseCode, baseMessage, "TRIGGER", true);
            } catch (Exception e) {
                Logger.d("Check Registration Erro", e.toString());
            }
            isJsonResponse = true;
        } else if (responseCode == 1600) {
            JSONObject json = JsonConverter.parseJson(new String(decryptedData), false, responseLength);
            new MeshResponse(json);
            isJsonResponse = true;
        } else if (responseCodes.contains(responseCode)) {
            JSONObject json = JsonConverter.parseJson(new String(decryptedData), false, responseLength);
            if (json != null && responseCode == 1010) {
                Logger.e("OfflineData", "subscription response");
                OfflineDataStore.store(json.toString(), "", context, 7);
            }
            new SubscriptionResponse(json, responseCode);
            isJsonResponse = true;
        } else if (jsonCommandCodes.contains(responseCode)) {
            Logger.e("CloudConnection", "came into json commands");
            JSONObject json = JsonConverter.parseJson(new String(decryptedData), false, responseLength);
            // Payload text containing ClientList is saved under its AlmondMAC with store type 2. A
            // missing AlmondMAC throws a JSONException that is caught, so only the save is skipped
            // and the processor still runs.
            if (json != null && json.toString().contains("ClientList")) {
                Logger.e("OfflineData", "client response");
                try {
                    OfflineDataStore.store(json.toString(), json.getString("AlmondMAC"), context, 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            new ClientResponseProcessor(json, responseCode);
            isJsonResponse = true;
        } else if (responseCode == 1050) {
            JSONObject json = JsonConverter.parseJson(new String(decryptedData), false, responseLength);
            if (json != null) {
                Logger.e("OfflineData", "property response");
                // Saved under CurrentAlmond.almondMac, not under a MAC taken from the payload.
                OfflineDataStore.store(json.toString(), CurrentAlmond.almondMac, context, 6);
            }
            new AlmondPropertiesResponse(json);
            isJsonResponse = true;
        } else if (responseCode == 1013) {
            JSONObject json = JsonConverter.parseJson(new String(decryptedData), false, responseLength);
            Logger.e("OfflineData", "scan result response");
            try {
                if (json != null) {
                    OfflineDataStore.store(json.toString(), json.getString("AlmondMAC"), context, 5);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new IotScanResponse(json);
            isJsonResponse = true;
        } else if (deviceCommandCodes.contains(responseCode)) {
            Logger.e("CloudConnection", "came into device json commands");
            JSONObject json = JsonConverter.parseJson(new String(decryptedData), false, responseLength);
            // Only a payload containing DeviceList clears CurrentAlmond.reloadPending and is
            // saved.
            if (json != null && json.toString().contains("DeviceList")) {
                CurrentAlmond.reloadPending = false;
                Logger.e("OfflineData", "device response");
                try {
                    OfflineDataStore.store(json.toString(), json.getString("AlmondMAC"), context, 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            new DeviceResponseProcessor(json);

            isJsonResponse = true;
        } else if (sceneCommandCodes.contains(responseCode)) {
            Logger.e("CloudConnection", "sceneCommands");
            JSONObject json = JsonConverter.parseJson(new String(decryptedData), false, responseLength);
            if (json != null && json.toString().contains("SceneList")) {
                Logger.e("OfflineData", "scene response");
                try {
                    OfflineDataStore.store(json.toString(), json.getString("AlmondMAC"), context, 4);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            new SceneUpdateHandler(json, responseCode, false);
            isJsonResponse = true;
        } else if (responseCode == 1400) {
            Logger.e("CloudConnection", "RuleCommands");
            JSONObject json = JsonConverter.parseJson(new String(decryptedData), false, responseLength);
            if (json != null && json.toString().contains("RuleList")) {
                Logger.e("OfflineData", "rules response");
                try {
                    OfflineDataStore.store(json.toString(), json.getString("AlmondMAC"), context, 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            new RuleResponseProcessor(json, responseCode, false);
            isJsonResponse = true;
        } else if (routerCommandCodes.contains(responseCode)) {
            Logger.e("CloudConnection", "RouterCommands");
            JSONObject json = JsonConverter.parseJson(new String(decryptedData), false, responseLength);
            // A null parse still counts as handled. A CommandType of ChangeAlmondProperties goes
            // to the properties handler instead of the router processor.
            if (json == null) {
                isJsonResponse = true;
            } else if (json.optString("CommandType").equals("ChangeAlmondProperties")) {
                new AlmondPropertiesResponse(json);
                isJsonResponse = true;
            } else {
                new RouterResponseProcessor(json);
                isJsonResponse = true;
            }
        } else if (responseCode == 99) {
            JSONObject json = JsonConverter.parseJson(new String(decryptedData), false, responseLength);
            // Online status is updated from the payload first, then a CloudStatusRequest is
            // dispatched under code 99.
            CloudCommandRouter.updateAlmondOnlineStatus(json);
            AlmondPlusSDK.dispatchCommand(responseCode, new CloudStatusRequest(), "TRIGGER", true);
            isJsonResponse = true;
        } else if (accountCommandCodes.contains(responseCode)) {
            JSONObject json = JsonConverter.parseJson(new String(decryptedData), false, responseLength);
            // Only 1110 is saved, with store type 8; 1111 goes straight to the parser.
            if (json != null && responseCode == 1110) {
                OfflineDataStore.store(json.toString(), "", context, 8);
            }
            new AccountsResponseParser(json, responseCode);
            isJsonResponse = true;
        } else if (almondListCodes.contains(responseCode)) {
            JSONObject json = JsonConverter.parseJson(new String(decryptedData), false, responseLength);
            Logger.e("OfflineData", "AlmondList : " + responseCode);
            String type = null;
            if (json != null) {
                // type stays null unless CommandType exists; the null-safe compare then fails, so
                // only an AlmondListResponse is saved.
                if (json.has("CommandType")) {
                    type = json.optString("CommandType");
                }
                if (StringUtils.equalsIgnoreCaseNullSafe(type, "AlmondListResponse")) {
                    OfflineDataStore.store(json.toString(), "", context, 0);
                }
            }
            new AlmondResponseHandler(json, responseCode);
            isJsonResponse = true;
        } else if (responseCode == 1060) {
            JSONObject json = JsonConverter.parseJson(new String(decryptedData), false, responseLength);
            new UserResponse(json);
            isJsonResponse = true;
        } else if(responseCode == 1700){
            JSONObject json = JsonConverter.parseJson(new String(decryptedData), false, responseLength);
            new PreferenceReply(json);
            isJsonResponse = true;
        } else if(responseCode == 2222 || responseCode == 7013) {
            // 2222 and 7013 share the sensor log wrapper but, unlike 805, parse with the second
            // argument false and without a try block.
            SensorLogResponse sensorLogResponse = new SensorLogResponse();
            JSONObject json = JsonConverter.parseJson(new String(decryptedData), false, responseLength);
            sensorLogResponse.json =json;
            AlmondPlusSDK.dispatchCommand(responseCode, sensorLogResponse, "TRIGGER", true);
            isJsonResponse = true;
        } else if (notificationCodes.contains(responseCode)) {
            JSONObject jsonObject = JsonConverter.parseJson(new String(decryptedData), false, responseLength);
            AlmondPlusSDK.dispatchCommand(responseCode, new AffiliationResponse(jsonObject, responseCode), "TRIGGER", true);
            isJsonResponse = true;
        } else if(responseCode == 1900){
            // 1900 parses no payload; an empty BaseMessage is dispatched.
            BaseMessage baseMessage = new BaseMessage();
            AlmondPlusSDK.dispatchCommand(1900,baseMessage, "TRIGGER", true);
            isJsonResponse = true;
        }
        return isJsonResponse;
    }

    /**
     * True only when a ConnectivityManager exists and reports an active network that is connected;
     * a missing service counts as no network.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Stores the socket for the whole class and starts the response task on the thread-pool
     * executor, so it runs beside other AsyncTasks, then tries an automatic login.
     */
    public final void login(final SSLSocket sslSocket) {
        CloudConnection.sslSocket = sslSocket;
        Logger.e("SDK", " Starting Login  ");
        loginTask = new CloudResponseTask(this);
        loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        CloudCommandRouter.getInstance();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AlmondPlusSDK.getAppContext());
        String userId = preferences.getString("UserID", "");
        String storedCipherTestPass = preferences.getString("TempPass", "");

        // An empty or missing UserID dispatches code 30007 and sends no request. Otherwise
        // autoLoginPending is set, and the stored TempPass is decrypted before the TempPassLogin
        // request goes out.
        if (userId.length() > 0) {
            CloudCommandRouter.autoLoginPending = true;
            AesCipher cloudCipher = new AesCipher("CLOUD_CIPHER_KEY_PLACEHOLDER");
            String plainTempPassword = cloudCipher.decrypt(storedCipherTestPass);
            Logger.e("SDK", "Found UserID and TempPassword, attempting login, UserID= " + userId);
            new SendRequestTask().execute(new CloudRequest[]{new TempPassLogin(userId, plainTempPassword)});
        } else {
            AlmondPlusSDK.dispatchCommand(30007, new CloudStatusRequest(), "TRIGGER", true);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public final void onConnectionStatusChanged(int newConnectionStatus) {

    }

    /**
     * Sets status 2 and schedules a new ConnectCloudTask through retryRunnable. Traced from
     * retryCount 0: four calls post delays of 0, 1, 2 and 3 seconds and leave retryCount at 4. The
     * fifth call raises it to 5, gives up, sets status 0 for connection type 0 and resets the
     * count, so a later failure starts again at zero delay.
     */
    public static void retryConnect() {
        ConnectionManager.setConnectionStatus(2, false);
        // delay in seconds grows with each attempt, capped at four
        int retryTime = retryCount < 4 ? retryCount : 4;
        if (++retryCount > 4) {
            Logger.d("SDK", "TCP SSL Connection failed. Will not retry");
            if (ConnectionManager.connectionType == 0) {
                ConnectionManager.setConnectionStatus(0, false);
            }
            retryCount = 0;
        } else {
            Logger.e("SDK", "TCP SSL Connection failed. Will retry in " + retryTime + " seconds.");
            // Removing first keeps at most one retry pending on the handler.
            handler.removeCallbacks(retryRunnable);
            handler.postDelayed(retryRunnable, retryTime * 1000);
        }
    }

    /**
     * Sets connection type 0 and status 2 and runs a new ConnectCloudTask. It then posts a message
     * that ConnectTimeoutHandler handles 5 seconds later.
     */
    public final void startConnection() {
        Logger.d("ABC", "In cloud Connection start");
        ConnectionManager.connectionType = 0;
        connectTask = new ConnectCloudTask(this);
        connectTask.execute(new Void[0]);
        Logger.d("ABC", "After Calliing connection task .execute");
        ConnectionManager.setConnectionStatus(2, false);

        Message msg = new Message();
        msg.obj = "Connection Timeout!";
        Logger.e("SDK", "Connection Invocation started ");
        ConnectTimeoutHandler connectionTimeoutHandler = new ConnectTimeoutHandler(this);
        connectionTimeoutHandler.sendMessageDelayed(msg, 5000L);
    }

    /**
     * Cancels the login task, then acts on the connect task's state. A running task is cancelled.
     * A finished task of connection type 0 has its socket closed by SocketCloseTask, with
     * cloudInitiated as its flag. A pending task is left alone. If no connect task was ever
     * created, nothing is closed.
     */
    public final void stopConnection(final boolean cloudInitiated) {
        Logger.d("ABC", "in stop cloud connection");
        if (loginTask != null) {
            loginTask.cancel(true);
        }
        if (connectTask != null) {
            if (connectTask.getStatus() == AsyncTask.Status.RUNNING) {
                connectTask.cancel(true);
            } else if (connectTask.getStatus() == AsyncTask.Status.FINISHED) {
                if (ConnectionManager.connectionType == 0) {
                    // The byte only selects the package-visible constructor; its value is unused.
                    SocketCloseTask socketCloseTask = new SocketCloseTask(this, (byte) 0);
                    socketCloseTask.execute(new Boolean[]{cloudInitiated});
                }
            }
        }
    }
}
