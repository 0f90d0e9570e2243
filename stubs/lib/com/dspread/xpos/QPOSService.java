// Stand-in for the dspread QPOS card reader's SDK: a simulated reader that reads the card its tester presents.
package com.dspread.xpos;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A reader at one Bluetooth address ({@link #switchOn}); it answers through the listener, on the
 * listener's handler, as the device would. A trade waits for the card given by {@link #present}:
 * a chip card goes through app selection and the online step, a swipe gives its tracks, a
 * contactless card gives its TLV at once.
 */
public class QPOSService {

    public enum CommunicationMode { BLUETOOTH }
    public enum DoTradeResult { NONE, ICC, MCR, NFC_ONLINE, NO_RESPONSE }
    public enum EmvOption { START }
    public enum TransactionType { GOODS }
    public enum UpdateInformationResult { UPDATE_SUCCESS, UPDATE_FAIL }
    public enum Display { PLEASE_WAIT, REMOVE_CARD, TRANSACTION_TERMINATED }
    public enum Error {
        TIMEOUT, MAC_ERROR, CMD_TIMEOUT, CMD_NOT_AVAILABLE, DEVICE_RESET, UNKNOWN, DEVICE_BUSY,
        INPUT_OUT_OF_RANGE, INPUT_INVALID_FORMAT, INPUT_ZERO_VALUES, INPUT_INVALID,
        CASHBACK_NOT_SUPPORTED, CRC_ERROR, COMM_ERROR, WR_DATA_ERROR, EMV_APP_CFG_ERROR,
        EMV_CAPK_CFG_ERROR, APDU_ERROR, APP_SELECT_TIMEOUT, ICC_ONLINE_TIMEOUT, AMOUNT_OUT_OF_LIMIT
    }
    public enum TransactionResult {
        APPROVED, TERMINATED, DECLINED, CANCEL, CAPK_FAIL, NOT_ICC, SELECT_APP_FAIL, DEVICE_ERROR,
        CARD_NOT_SUPPORTED, MISSING_MANDATORY_DATA, CARD_BLOCKED_OR_NO_EMV_APPS, INVALID_ICC_DATA,
        FALLBACK, NFC_TERMINATED
    }

    /** A card as the reader sees it. */
    public static final class Card {
        final DoTradeResult kind;
        final List<String> apps;
        final List<String> tlvs;
        final Hashtable<String, String> tracks = new Hashtable<>();

        private Card(DoTradeResult kind, List<String> apps, List<String> tlvs) {
            this.kind = kind;
            this.apps = apps;
            this.tlvs = tlvs;
        }

        /** A chip card with one EMV app: its TLV data (tags 5A, 5F20, 9F34...). */
        public static Card chip(String tlv) {
            return new Card(DoTradeResult.ICC, new ArrayList<>(), Arrays.asList(tlv));
        }

        /** A chip card with several EMV apps: the cardholder picks one, each has its own TLV. */
        public static Card chip(List<String> appNames, List<String> tlvPerApp) {
            return new Card(DoTradeResult.ICC, appNames, tlvPerApp);
        }

        /** A magnetic stripe; ksn is the key serial of the encrypted tracks. */
        public static Card swipe(String holderName, String track1, String track2, String ksn) {
            Card card = new Card(DoTradeResult.MCR, new ArrayList<>(), new ArrayList<>());
            card.tracks.put("cardholderName", holderName);
            card.tracks.put("encTrack1", track1);
            card.tracks.put("encTrack2", track2);
            card.tracks.put("trackksn", ksn);
            return card;
        }

        /** A contactless card or phone: its TLV data. */
        public static Card contactless(String tlv) {
            return new Card(DoTradeResult.NFC_ONLINE, new ArrayList<>(), Arrays.asList(tlv));
        }
    }

    private static QPOSService instance;
    private static String readerAddress;
    private static String readerId = "QPOS0001";
    private static Card card;

    private Handler handler;
    private QPOSServiceListener listener;
    private boolean connected;
    private boolean waitingForCard;
    private String tlv;
    private Card pendingApps;

    public static synchronized QPOSService getInstance(CommunicationMode mode) {
        if (instance == null) instance = new QPOSService();
        return instance;
    }

    /** Turns the reader on at a Bluetooth address with its serial id; null turns it off. */
    public static synchronized void switchOn(String address, String posId) {
        readerAddress = address;
        readerId = posId;
        card = null;
        if (instance != null) instance.connected = false;
    }

    /** The cardholder inserts, swipes or taps a card; a trade waiting for one goes on. */
    public static synchronized void present(Card presented) {
        card = presented;
        if (instance != null && instance.waitingForCard) instance.readCard();
    }

    public void setConext(Context context) {
    }

    public void initListener(Handler handler, QPOSServiceListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    public QPOSServiceListener getListener() {
        return listener;
    }

    private void post(Runnable callback) {
        handler.post(callback);
    }

    public void clearBluetoothBuffer() {
    }

    public void connectBluetoothDevice(boolean autoConnect, int timeout, String address) {
        connected = address != null && address.equals(readerAddress);
        post(connected ? listener::onRequestQposConnected : listener::onRequestNoQposDetected);
    }

    public void disconnectBT() {
        if (!connected) return;
        connected = false;
        post(listener::onRequestQposDisconnected);
    }

    public void resetQPOS() {
        waitingForCard = false;
        tlv = null;
        pendingApps = null;
    }

    public void getQposId() {
        Hashtable<String, String> id = new Hashtable<>();
        id.put("posId", readerId);
        post(() -> listener.onQposIdResult(id));
    }

    /**
     * In this stub the answers are fixed: full battery and both tracks supported. The real reader
     * reports its own state.
     */
    public void getQposInfo() {
        Hashtable<String, String> info = new Hashtable<>();
        info.put("isSupportedTrack1", "true");
        info.put("isSupportedTrack2", "true");
        info.put("batteryPercentage", "100");
        post(() -> listener.onQposInfoResult(info));
    }

    public void isServerConnected(boolean connected) {
    }

    public void sendTime(String time) {
    }

    /**
     * This stub drops the amount, cashback, currency code and type, while the real reader uses
     * them for the trade it runs.
     */
    public void setAmount(String amount, String cashback, String currencyCode, TransactionType type) {
    }

    /**
     * This stub ignores the timeout, so a trade waits for present with no limit. The real reader
     * gives up once the timeout passes.
     */
    public void doTrade(int timeout) {
        if (!connected) {
            post(() -> listener.onError(Error.COMM_ERROR));
            return;
        }
        waitingForCard = true;
        if (card != null) readCard();
        else post(listener::onRequestWaitingUser);
    }

    private synchronized void readCard() {
        Card read = card;
        card = null;
        waitingForCard = false;
        tlv = read.tlvs.isEmpty() ? null : read.tlvs.get(0);
        if (read.kind == DoTradeResult.MCR) {
            post(() -> listener.onDoTradeResult(DoTradeResult.MCR, read.tracks));
        } else {
            post(() -> listener.onDoTradeResult(read.kind, new Hashtable<>()));
        }
        pendingApps = read.apps.size() > 1 ? read : null;
    }

    public void doEmvApp(EmvOption option) {
        if (pendingApps != null) {
            ArrayList<String> apps = new ArrayList<>(pendingApps.apps);
            post(() -> listener.onRequestSelectEmvApp(apps));
        } else {
            String data = tlv;
            post(() -> listener.onRequestOnlineProcess(data));
        }
    }

    public void selectEmvApp(int index) {
        tlv = pendingApps.tlvs.get(index);
        pendingApps = null;
        String data = tlv;
        post(() -> listener.onRequestOnlineProcess(data));
    }

    public Hashtable<String, Object> getNFCBatchData() {
        Hashtable<String, Object> batch = new Hashtable<>();
        if (tlv != null) batch.put("tlv", tlv);
        return batch;
    }

    /**
     * The issuer's answer (tag 8A); "8A023030" is "00", approved, and the card accepts it. The
     * card's final result comes back over the link, so none arrives if it is disconnected first.
     */
    public void sendOnlineProcessResult(String result) {
        TransactionResult outcome = "8A023030".equals(result) ? TransactionResult.APPROVED : TransactionResult.DECLINED;
        post(() -> {
            if (connected) listener.onRequestTransactionResult(outcome);
        });
    }

    public interface QPOSServiceListener {
        void onRequestDeviceScanFinished();
        void onQposIdResult(Hashtable<String, String> hashtable);
        void onRequestNoQposDetected();
        void onRequestIsServerConnected();
        void onError(Error e);
        void onRequestQposConnected();
        void onQposInfoResult(Hashtable<String, String> hashtable);
        void onAddKey(boolean p0);
        void onQposDoSetRsaPublicKey(boolean p0);
        void onReturnReversalData(String p0);
        void onDoTradeResult(DoTradeResult result, Hashtable<String, String> hashtable);
        void onRequestSelectEmvApp(ArrayList<String> p0);
        void onRequestSetPin();
        void getMifareCardVersion(Hashtable<String, String> p0);
        void getMifareFastReadData(Hashtable<String, String> p0);
        void onLcdShowCustomDisplay(boolean p0);
        void onRequestFinalConfirm();
        void onRequestNoQposDetectedUnbond();
        void onBatchWriteMifareCardResult(String p0, Hashtable<String, List<String>> p1);
        void onCbcMacResult(String p0);
        void onRequestQposDisconnected();
        void onRequestUpdateWorkKeyResult(UpdateInformationResult p0);
        void onGetShutDownTime(String p0);
        void onSearchMifareCardResult(Hashtable<String, String> p0);
        void onOperateMifareCardResult(Hashtable<String, String> p0);
        void onReadBusinessCardResult(boolean p0, String p1);
        void onRequestSignatureResult(byte[] p0);
        void onReturnApduResult(boolean p0, String p1, int p2);
        void getMifareReadData(Hashtable<String, String> p0);
        void onBatchReadMifareCardResult(String p0, Hashtable<String, List<String>> p1);
        void onRequestSetAmount();
        void onRequestUpdateKey(String p0);
        void onBluetoothBondTimeout();
        void onRequestBatchData(String p0);
        void onReturnGetQuickEmvResult(boolean p0);
        void onGetSleepModeTime(String p0);
        void onDeviceFound(BluetoothDevice p0);
        void onPinKey_TDES_Result(String p0);
        void onFinishMifareCardResult(boolean p0);
        void onQposKsnResult(Hashtable<String, String> p0);
        void onRequestTime();
        void onEncryptData(String p0);
        void onQposDoGetTradeLogNum(String p0);
        void onReturnBatchSendAPDUResult(LinkedHashMap<Integer, String> p0);
        void onRequestDisplay(Display p0);
        void onQposDoGetTradeLog(String p0, String p1);
        void onVerifyMifareCardResult(boolean p0);
        void onWriteMifareCardResult(boolean p0);
        void onUpdateMasterKeyResult(boolean p0, Hashtable<String, String> p1);
        void onSetParamsResult(boolean p0, Hashtable<String, Object> p1);
        void onReturnSetSleepTimeResult(boolean p0);
        void onGetPosComm(int p0, String p1, String p2);
        void onUpdatePosFirmwareResult(UpdateInformationResult p0);
        void onRequestDevice();
        void onSetManagementKey(boolean p0);
        void transferMifareData(String p0);
        void onGetInputAmountResult(boolean p0, String p1);
        void writeMifareULData(String p0);
        void onReturnGetEMVListResult(String p0);
        void onRequestTransactionLog(String p0);
        void onBluetoothBonded();
        void onQposIsCardExist(boolean p0);
        void onRequestCalculateMac(String p0);
        void onGetCardNoResult(String p0);
        void onRequestTransactionResult(TransactionResult p0);
        void onConfirmAmountResult(boolean p0);
        void onBluetoothBoardStateResult(boolean p0);
        void onSetBuzzerResult(boolean p0);
        void onSetSleepModeTime(boolean p0);
        void onReturnSetMasterKeyResult(boolean p0);
        void onGetBuzzerStatusResult(String p0);
        void onQposGenerateSessionKeysResult(Hashtable<String, String> p0);
        void onReturnDownloadRsaPublicKey(HashMap<String, String> p0);
        void onRequestWaitingUser();
        void onBluetoothBonding();
        void onReturnGetPinResult(Hashtable<String, String> p0);
        void onReturnCustomConfigResult(boolean p0, String p1);
        void onWaitingforData(String p0);
        void onReturnPowerOnIccResult(boolean p0, String p1, String p2, int p3);
        void onSetBuzzerTimeResult(boolean p0);
        void onReturniccCashBack(Hashtable<String, String> p0);
        void onReadMifareCardResult(Hashtable<String, String> p0);
        void onSetBuzzerStatusResult(boolean p0);
        void onReturnPowerOnNFCResult(boolean p0, String p1, String p2, int p3);
        void onReturnRSAResult(String p0);
        void onQposDoTradeLog(boolean p0);
        void onReturnUpdateIPEKResult(boolean p0);
        void onReturnUpdateEMVResult(boolean p0);
        void onEmvICCExceptionData(String p0);
        void onReturnNFCApduResult(boolean p0, String p1, int p2);
        void onWriteBusinessCardResult(boolean p0);
        void onReturnPowerOffNFCResult(boolean p0);
        void onReturnPowerOffIccResult(boolean p0);
        void onReturnUpdateEMVRIDResult(boolean p0);
        void verifyMifareULData(Hashtable<String, String> p0);
        void onBluetoothBondFailed();
        void onRequestOnlineProcess(String p0);

    }
}
