/*
 * Connects the native game layer to the Google Play Billing library for in-app products. Native
 * code registers product ids with addPackageJNI and then calls setupIAPJNI, which builds the
 * BillingClient on the UI thread; once the connection setup finishes, onSetupDone is posted and
 * queryInventoryJNI caches product details and then re-reads owned purchases. buyPacketJNI
 * launches a purchase from that cache, both onPurchasesUpdated and the owned-purchase query feed
 * handlePurchase, and native code later consumes a purchase by token through
 * confirmPurchaseTokenJNI. Results return through the static native callbacks, mostly posted to
 * the GL thread, while mCurrentBuyPacket tracks the one purchase in progress.
 */
package g5game.utility;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;

public class InAppPurchase implements PurchasesUpdatedListener
{
    private static final String IAP_TAG = "IAP";

    public static InAppPurchase instance = null;

    /**
     * Lazily creates the shared object on first call; every static JNI entry point reaches the
     * client, the purchase map and the detail cache through this one instance.
     */
    public static InAppPurchase getInstance()
    {
        if(instance == null)
        {
            instance = new InAppPurchase();
        }

        return instance;
    }

    /**
     * Null until setup() runs; queryInventoryJNI checks it for null, while buyPacketJNI,
     * confirmPurchaseTokenJNI and queryPurchaseHistoryAsync dereference it directly, so they
     * expect setup to have run first.
     */
    public BillingClient billingClient;
    /**
     * Set right after startConnection is issued, before the connection result arrives; setupIAPJNI
     * checks it so repeated calls build only one client.
     */
    public boolean setupSuccess = false;

    public static void setupHelper() {
    }

    public void setup()
    {
        // This object is registered as the purchase listener, so every purchase-flow result
        // arrives in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(AppActivity.currentInstance).enablePendingPurchases().setListener(this).build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Reports true and starts the product query without inspecting billingResult's
                // response code.
                Log.d(IAP_TAG, "setup iap success!");
                AppActivity.currentInstance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        onSetupDone(true);
                    }
                });
                // Runs on the billing callback thread and sends only the ids already in
                // mListPacket, so products must be added before setup.
                queryInventoryJNI();
            }
            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection is reported as false; nothing here tries to reconnect.
                Log.d(IAP_TAG, "setup iap fail!");
                AppActivity.currentInstance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        onSetupDone(false);
                    }
                });
            }
        });

        setupSuccess = true;
    }

    /**
     * Purchase kind matching the int code native code passes: 0 maps to Consumable and any other
     * value to NonConsumable in buyPacketJNI and addPackageJNI; getValue returns the code.
     */
    public static enum Type {
        Consumable(0),
        NonConsumable(1);
        private final int value;

        private Type(int value) {
            this.value = value;
        }
        public int getValue() { return value; }
    }

    /**
     * One product: its id, its kind, and mToken, which handlePurchase fills with the token of a
     * purchase that arrives while this packet is current.
     */
    public static class PackageInfo {
        public PackageInfo(String id, Type t){
            this.mPackageID = id;
            this.mType = t;
        }
        public String mPackageID;
        public Type mType;
        public String mToken;
    }

    /**
     * Ids registered by addPackageJNI in call order; duplicates are kept, and queryInventoryJNI
     * sends all of them in one details request.
     */
    private static ArrayList<PackageInfo> mListPacket = new ArrayList<PackageInfo>();
    /**
     * Purchase in progress, set by buyPacketJNI and cleared after success or failure is reported;
     * a second buy before the first finishes replaces it.
     */
    private static PackageInfo mCurrentBuyPacket = null;

    public static void onDestroy() {}

    // onSetupDone
    public static native void onSetupDone(boolean status);

    // onBuySuccess
    public static native void onBuySuccess(String packageId, String purchaseToken, String accountId);

    // onBuyFailed
    public static native void onBuyFailed(String packageId);

    // onBuyRestored
    public static native void onBuyRestored(String packageId);

    // onQueryInventoryDone
    public static native void onQueryInventoryDone(boolean status);

    // JNI from CPP
    public static void setupIAPJNI(String encodedPublicKey)
    {
        // The key is only logged; setup() does not use it.
        Log.d(IAP_TAG, "setup iap jni: key = " + encodedPublicKey );

        // The client is built on the UI thread, and the setupSuccess check turns later calls into
        // no-ops.
        Utility.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!InAppPurchase.getInstance().setupSuccess)
                {
                    InAppPurchase.getInstance().setup();
                }

            }
        });
    }

    /**
     * Starts a purchase for packageId. The product must already be in skuDetailsList from an
     * inventory reply; otherwise failure is posted to native code and the current packet is
     * cleared. A launched flow reports its result later in onPurchasesUpdated.
     */
    public static void buyPacketJNI(String packageId, String userId, int type)
    {
        Log.d(IAP_TAG, "Buy package!" + packageId );
        mCurrentBuyPacket = new PackageInfo(packageId, type == 0 ? Type.Consumable : Type.NonConsumable);

        SkuDetails skuDetails = InAppPurchase.getInstance().getSkuDetails(packageId);

        if (skuDetails != null) {
            // The userId attached here comes back through the purchase's AccountIdentifiers, which
            // handlePurchase passes to onBuySuccess.
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setObfuscatedAccountId(userId)
                    .setSkuDetails(skuDetails)
                    .build();
            InAppPurchase.getInstance().billingClient.launchBillingFlow(AppActivity.currentInstance, flowParams);
        } else {
            AppActivity.currentInstance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onBuyFailed(mCurrentBuyPacket.mPackageID);
                    mCurrentBuyPacket = null;
                }
            });
        }
    }

    /**
     * Purchases waiting to be consumed, keyed by purchase token; handlePurchase adds or
     * overwrites, and a successful consume removes.
     */
    public HashMap<String, Purchase> mapPurchaseBilling = new HashMap<String, Purchase>();

    /**
     * Consumes the purchase stored under purchaseToken; an unknown token returns with no callback
     * at all.
     */
    public static void confirmPurchaseTokenJNI(String purchaseToken) {

        Log.d(IAP_TAG, "confirm purchase token!" + purchaseToken);

        Purchase purchase = InAppPurchase.getInstance().mapPurchaseBilling.get(purchaseToken);

        if (purchase == null)
            return;

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                // On OK the token leaves the map; on any other code failure is reported only if
                // mCurrentBuyPacket is still set, and since handlePurchase clears it after
                // success, native code may hear nothing.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    InAppPurchase.getInstance().mapPurchaseBilling.remove(purchaseToken);
                    Log.d(IAP_TAG, "confirm purchase token success + " + purchaseToken);
                } else {
                    AppActivity.currentInstance.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mCurrentBuyPacket != null) {
                                onBuyFailed(mCurrentBuyPacket.mPackageID);
                            }
                        }
                    });
                    Log.d(IAP_TAG, "confirm purchase token failed + " + purchaseToken);
                }
            }
        };
        // The outcome arrives asynchronously in the listener above, which removes by the token it
        // is given.
        InAppPurchase.getInstance().billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Product details from the latest inventory reply; null until one arrives, then replaced by
     * whatever list each reply carries.
     */
    public List<SkuDetails> skuDetailsList = null;

    /**
     * Linear search by product id, returning null if no reply has arrived or the id is absent;
     * with a cached list of a and b, asking for b matches on the second pass.
     */
    public SkuDetails getSkuDetails(String packageID)
    {
        Log.d(IAP_TAG, "Find package = " + packageID);
        if (skuDetailsList == null) {
            return null;
        }
        Log.d(IAP_TAG, "Find package 2 = " + packageID + " size = " + skuDetailsList.size());
        for (int i = 0; i < skuDetailsList.size(); i++) {
            SkuDetails skuDetails = skuDetailsList.get(i);

            Log.d(IAP_TAG, "Find package 3 detail = " + skuDetails.getSku());
            if (skuDetails.getSku().equals(packageID)) {
                Log.d(IAP_TAG, "Find package 3 = " + packageID);
                return skuDetails;
            }
        }

        return null;
    }

    /**
     * Requests details for every registered id as in-app products; without a client it reports
     * false right away on the calling thread.
     */
    public static void queryInventoryJNI() {
        if (InAppPurchase.getInstance().billingClient == null)
        {
            InAppPurchase.onQueryInventoryDone(false);
            return;
        }


        ArrayList<String> productIDList = new ArrayList<String>();

        for (int i = 0; i < mListPacket.size(); i++)
        {
            PackageInfo pk = mListPacket.get(i);
            productIDList.add(pk.mPackageID);
        }

        {
            Log.d(IAP_TAG, "Query inventory = " + productIDList.toString());
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(productIDList).setType(BillingClient.SkuType.INAPP);


            InAppPurchase.getInstance().billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                            // The reply is stored and reported as true whatever billingResult
                            // holds, on the callback thread rather than the GL thread; the
                            // owned-purchase query then replays unconsumed purchases through
                            // handlePurchase.
                            InAppPurchase.getInstance().skuDetailsList = skuDetailsList;
                            Log.d(IAP_TAG, "skuDetailsList = " + skuDetailsList);
                            InAppPurchase.onQueryInventoryDone(true);
                            InAppPurchase.getInstance().queryPurchaseHistoryAsync();
                        }
                    });
        }
    }

    /**
     * Registers a product; only products added before queryInventoryJNI runs are queried.
     */
    public static void addPackageJNI(String packageID, int type) {
        mListPacket.add(new PackageInfo(packageID, type == 0 ? Type.Consumable : Type.NonConsumable));

        Log.d(IAP_TAG, "add package jni = " + packageID);
    }

    /**
     * Returns the first registered product with this id, or null.
     */
    @Nullable
    static PackageInfo getPacketInfo(String packageID){
        for (PackageInfo pk : mListPacket) {
            if (pk.mPackageID.equals(packageID)) {
                return pk;
            }
        }
        return null;
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        Log.d(IAP_TAG, "onPurchasesUpdated code = " + billingResult.getResponseCode() + " bill list = " + (list == null ? "null": list.size()));
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            AppActivity.currentInstance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onBuyFailed(mCurrentBuyPacket.mPackageID);
                    mCurrentBuyPacket = null;
                }
            });
        } else {
            // Handle any other error codes.
            AppActivity.currentInstance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onBuyFailed(mCurrentBuyPacket.mPackageID);
                    mCurrentBuyPacket = null;
                }
            });
        }
    }

    void handlePurchase(Purchase purchase) {
        // Only PURCHASED entries go on; others, such as pending ones, are logged and left
        // untouched.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            Log.d(IAP_TAG, "handlePurchase skipped, purchase state = " + purchase.getPurchaseState());
            return;
        }
        AccountIdentifiers logAccountIdentifiers = purchase.getAccountIdentifiers();
        Log.d(IAP_TAG, "handlePurchase purchaseToken = " + purchase.getPurchaseToken() + " getAccountIdentifiers = " + (logAccountIdentifiers != null ? logAccountIdentifiers.getObfuscatedAccountId() : null));
        // Stored so confirmPurchaseTokenJNI can later find and consume it by token.
        mapPurchaseBilling.put(purchase.getPurchaseToken(),purchase); // Keep the purchase until its token is confirmed

        if (mCurrentBuyPacket != null)
        {
            mCurrentBuyPacket.mToken = purchase.getPurchaseToken();
        }

        // The success report runs on the GL thread; a missing account id, sku list or token is
        // passed as an empty string, and only the first sku is reported.
        AppActivity.currentInstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String userId = "";
                AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
                if(accountIdentifiers != null) {
                    userId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
                }
                String skuID = "";

                if (purchase.getPackageName() != null &&
                        purchase.getSkus() != null && purchase.getSkus().size() > 0) {
                    skuID = purchase.getSkus().get(0);
                }

                String purchaseTokenString = "";

                if (purchase.getPurchaseToken() != null) {
                    purchaseTokenString = purchase.getPurchaseToken();
                }

                onBuySuccess(skuID,
                        purchaseTokenString,
                        userId);

                // Nothing is consumed at this point; consumption happens only when native code
                // passes the token to confirmPurchaseTokenJNI.
                Log.d(IAP_TAG, "Consumed success: " + purchaseTokenString);

                mCurrentBuyPacket = null;

            }
        });
    }

    /**
     * Fetches in-app purchases the account currently owns and sends each one through
     * handlePurchase on the GL thread, so a purchase left unconsumed calls onBuySuccess again.
     */
    public void queryPurchaseHistoryAsync() {
        Log.d(IAP_TAG, "queryPurchaseHistoryAsync");
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResultFinal, @NonNull List<Purchase> listFinal) {
                Log.d(IAP_TAG, "onQueryPurchasesResponse code = " + billingResultFinal.getResponseCode() + " bill list = " + (listFinal == null ? "null": listFinal.size()));
                AppActivity.currentInstance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (billingResultFinal.getResponseCode() == BillingClient.BillingResponseCode.OK && listFinal != null) {
                            for (Purchase purchase : listFinal) {
                                InAppPurchase.this.handlePurchase(purchase);
                            }
                        }
                    }
                });


            }
        });
    }
}
