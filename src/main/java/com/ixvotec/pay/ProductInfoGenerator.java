/*
 * Loads product rows from a CSV asset into two static maps keyed by product id, looks up a product
 * or its raw id, and publishes the catalog as a sorted JSON array. setInfodataFromAsset must run
 * first. Before it runs, both maps are empty, generateProductInfo publishes "[]" and every lookup
 * returns null. activity_005 goes to the activity map and every other kept id goes to the product
 * map. Only the product map is published.
 */
package com.ixvotec.pay;

import android.app.Activity;
import android.util.Log;

import com.ixvotec.PaySdkHub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

class ProductInfoGenerator {
    /**
     * Shared static state that is rewritten by each setInfodataFromAsset call and is the only
     * source for the published list.
     */
    private static Map<String, ProductInfo> mProductMap = new HashMap<String, ProductInfo>();
    /**
     * Receives only the activity_005 row. Lookups search it, but generateProductInfo never
     * publishes it.
     */
    private static Map<String, ProductInfo> mActivityMap = new HashMap<String, ProductInfo>();

    // 圣诞树礼包和 album_001 排在最前，其余按商品ID排序
    private static class ProductComparator implements Comparator<ProductInfo> {
        @Override
        public int compare(ProductInfo lhs, ProductInfo rhs) {
            String lkey = lhs.getProductId();
            String rkey = rhs.getProductId();
            // Returns -1 when only the left id is christmastree_package or album_001, and 1 when
            // only the right one is. Either id therefore sorts before all others; two such ids, like
            // the rest, use String order.
            boolean rSpecial = rkey.equals(ChristmastreePackage)
                    || rkey.equals("album_001");
            if (lkey.equals(ChristmastreePackage)
                    || lkey.equals("album_001")) {
                // Example: album_001 against christmastree_package gives a negative value, so
                // album_001 comes first.
                return rSpecial ? lkey.compareTo(rkey) : -1;
            } else if (rSpecial) {
                return 1;
            } else {
                return lkey.compareTo(rkey);
            }
        }

    }


    private static final String ACTIVITY_001 = "activity_001";
    private static final String ACTIVITY_002 = "activity_002";
    private static final String ACTIVITY_003 = "activity_003";
    private static final String ACTIVITY_004 = "activity_004";
    private static final String ACTIVITY_005 = "activity_005";
    private static final String RESURRECTION_BOX1 = "resurrection_box1";
    private static final String ChristmastreePackage = "christmastree_package";
    private static final String SELECTION_MUSIC1 = "selection_music1";
    private static final String UNLOCK_MUSIC_FADED = "fragment_003";

    private static final String DIAMOND_2 = "diamond_001";
    private static final String DIAMOND_11 = "diamond_002";
    private static final String DIAMOND_25 = "diamond_003";
    private static final String DIAMOND_4 = "diamond_004";
    private static final String DIAMOND_5 = "diamond_005";
    private static final String DIAMOND_6 = "diamond_006";
    private static final String DIAMOND_7 = "diamond_007";

    /**
     * HashMap iteration order is unspecified, so the sort is what makes the output order
     * repeatable.
     */
    public static String generateProductInfo() {
        JSONArray array = new JSONArray();

        Set<Map.Entry<String, ProductInfo>> set = mProductMap.entrySet();
        if (set == null)
            return null;

        List<ProductInfo> list = new ArrayList<ProductInfo>();
        for (Map.Entry<String, ProductInfo> entry : set) {
            // fragment_010 is left out of the published list but stays in the map, so
            // getProductInfo still finds it.
            if (entry.getValue().getProductId().equals("fragment_010")) {
                continue;
            }
            list.add(entry.getValue());
        }
        // Example: diamond_002, album_001, diamond_001 become album_001, diamond_001, diamond_002.
        Collections.sort(list, new ProductComparator());
        for (ProductInfo info : list) {
            array.put(info.toJsonObject());
        }
        // The callback gets the same string that is logged and returned.
        PaySdkHub.getInst().getiPublicMethod().setPriceCallback(array.toString());

        System.out.println("array.toString()========" + array.toString());
        Log.d("cmcm===qweqwe", array.toString());
        return array.toString();
    }

    /**
     * Searches the product map before the activity map. Returns null when neither map has the id,
     * including before any load.
     */
    public static ProductInfo getProductInfo(String productId) {
        if (mProductMap.size() != 0) {
            Set<String> set = mProductMap.keySet();
            for (String id : set) {
                if (id.equals(productId)) {
                    return mProductMap.get(id);
                }
            }
        }
        if (mActivityMap.size() != 0) {
            Set<String> temp = mActivityMap.keySet();
            for (String id : temp) {
                if (id.equals(productId)) {
                    return mActivityMap.get(id);
                }
            }
        }

        return null;
    }

    public static String getRawProductId(String productId) {
        // Direct lookups in the same order as getProductInfo. Returns null for an unknown id.
        ProductInfo productInfo = mProductMap.get(productId);
        if (productInfo != null) {
            return productInfo.getRawProductId();
        }

        productInfo = mActivityMap.get(productId);
        if (productInfo != null) {
            return productInfo.getRawProductId();
        }
        return null;
    }

    public static void setInfodataFromAsset(Activity activity, int position) {
        // Both maps are cleared first. If the read fails, only the rows parsed before the failure
        // remain.
        mProductMap.clear();
        mActivityMap.clear();

        BufferedReader fileReader = null;
        try {
            String filename = "res/CN/cn_pt2.csv";
            InputStreamReader reader = new InputStreamReader(activity
                    .getResources().getAssets().open(filename));
            fileReader = new BufferedReader(reader);
            // Skips the header row. For an empty file readLine returns null, so the loop never
            // runs.
            fileReader.readLine(); // 表头
            String line = "";
            while ((line = fileReader.readLine()) != null) {
                Log.d("setInfodataFromAsset", line);
                // A plain comma split, so no field may contain a comma. A row with fewer than six
                // fields throws inside the try, and the load stops at that row. Example:
                // "diamond_001,6.00,Gems,Pack,600,sku1" gives id diamond_001, price info 6.00,
                // title Gems, description Pack, amount 600 and raw id sku1.
                String[] fields = line.split(",");
                ProductInfo info = new ProductInfo.Builder()
                        .setProductId(fields[0]).setPriceInfo(fields[1])
                        .setTitle(fields[2]).setDescription(fields[3])
                        .setPriceAmount(fields[4]).setRawProductId(fields[5]).build();

                // fragment_015 rows are parsed but kept in neither map, so lookups for them return
                // null. A repeated id overwrites the earlier row.
                if (fields[0].equals(ACTIVITY_005)) {
                    if (!fields[0].equals("fragment_015"))
                        mActivityMap.put(fields[0], info);
                } else {
                    if (!fields[0].equals("fragment_015"))
                        mProductMap.put(fields[0], info);
                }

                Log.d("setInfodataFromAsset", "mActivityMap size=" + mActivityMap.size() + "  mProductMap size=" + mProductMap.size());

            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("setInfodataFromAsset", e.getMessage());

        } finally {
            // Closing the BufferedReader also closes the wrapped reader and the asset stream.
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }
}
