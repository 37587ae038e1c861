/*
 * Stores app state as key/value pairs in one private preferences file: tokens, the language
 * choice, order flags and ids, a location as text, and a basket made of an item list, a count, an
 * index and an integer map. Each pair of methods writes or reads one key. Every call first reloads
 * the preferences for the given context into a shared field, which the basket-clearing method then
 * reuses. Lists and maps are stored through Gson as JSON strings, and keys that were never written
 * fall back to fixed defaults.
 */
package com.draviria.company.snap.DataBase;

import android.content.Context;
import android.content.SharedPreferences;

import com.draviria.company.snap.Model.ItemDetails;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


public class mSharedPreferences {

    /**
     * Name of the one preferences file that holds every key below; it is opened in private mode,
     * so other apps cannot read it.
     */
    private static final String PREFS_NAME = "TARWEEJ";

    private static final String TOKEN_USER_SERVER = "TOKEN_USER_SERVER" ;
    private static final String LANGUAGE = "LANGUAGE" ;
    private static final String ACCESS_TOKEN = "ACCESS_TOKEN" ;
    private static final String FIREBASE_TOKEN = "FIREBASE_TOKEN" ;
    private static final String IS_CHANGE_LANGUAGE = "IS_CHANGE_LANGUAGE" ;
    private static final String ORDER_IS_RUN = "ORDER_IS_RUN" ;
    private static final String ORDER_TYPE = "ORDER_TYPE" ;
    private static final String COUNT_FOR_BASKET = "COUNT_FOR_BASKET" ;
    private static final String ORDER_ID = "ORDER_ID" ;
    private static final String IS_INTERRUPT = "IS_INTERRUPT" ;
    private static final String LATITUDE = "LATITUDE" ;
    private static final String LONGITUDE = "LONGITUDE" ;
    private static final String Restaurant_id = "Restaurant_id" ;
    private static final String INDEX = "INDEX" ;
    private static final String HASH_MAP = "HASH_MAP" ;
    private static final String ITEMS = "ITEMS" ;
    private static final String IS_ORDER_END = "IS_ORDER_END" ;
    private static final String IS_ADDED = "IS_ADDED" ;

    /**
     * Reassigned by every getter and setter, so it holds the preferences of the last context
     * passed in; editor likewise holds the last editor used for a write.
     */
    private SharedPreferences settings ;
    private SharedPreferences.Editor editor;

    /**
     * Written only by getItems, and it is the same list object that is returned to the caller.
     */
    private List<ItemDetails> basketMealList ;

    private Gson gson = new Gson() ;


    /**
     * Takes no context and uses the settings field, so another method must have run on this
     * instance first; until then the field is null. Afterwards getItems gives an empty list, the
     * count and index read -1 and getHashMap gives null. Each removal applies its own editor,
     * which updates memory at once and writes to disk in the background.
     */
    public void deleteSharedPreferencesItem(){


        settings.edit().remove(ITEMS).apply();
        settings.edit().remove(COUNT_FOR_BASKET).apply();
        settings.edit().remove(INDEX).apply();
        settings.edit().remove(HASH_MAP).apply();
    }


    public void saveItems(Context context, List<ItemDetails> listItem){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        // The whole list is serialized as one JSON array string, so every save replaces the
        // previous basket rather than adding to it.
        String json = gson.toJson(listItem);
        editor.putString(ITEMS, json);
        editor.apply();
    }

    public List<ItemDetails> getItems(Context context){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        String json = settings.getString(ITEMS, null);

        // A missing key means no basket was saved or it was cleared; an empty list is returned so
        // this method never returns null.
        if (json == null){
            basketMealList = new ArrayList<>() ;
            return  basketMealList ;
        }
        else{
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // ItemDetails objects instead of generic maps.
            Type type = new TypeToken<List<ItemDetails>>(){}.getType();

            basketMealList = gson.fromJson(json,type) ;

            return  basketMealList ;
        }

    }


    public void saveTokenUserServer (Context context , String token){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString(TOKEN_USER_SERVER, token);
        editor.apply();
    }


    /**
     * Returns null when no token was saved, while the language and location getters default to an
     * empty string instead.
     */
    public String getTokenUserServer (Context context){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(TOKEN_USER_SERVER,null) ;
    }


    public void setLanguage (Context context , String language){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString(LANGUAGE, language);
        editor.apply();

    }
    public String getLanguage(Context context){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // An empty string means no language has been chosen yet.
        return settings.getString(LANGUAGE,"") ;

    }


    public void setIsChangeLanguage (Context context , boolean is){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putBoolean(IS_CHANGE_LANGUAGE, is);
        editor.apply();

    }
    public boolean getIsChangeLanguage(Context context){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(IS_CHANGE_LANGUAGE,false) ;

    }


    public void saveAccessToken(Context context , String accessToken){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString(ACCESS_TOKEN , accessToken);
        editor.apply();
    }

    public String getAccessToken (Context context){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(ACCESS_TOKEN,null) ;
    }


    public void setOrderIsRun (Context context , boolean isRun ){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putBoolean(ORDER_IS_RUN , isRun);
        editor.apply();


    }
    /**
     * Like every boolean flag here, this reads false until it has been set.
     */
    public boolean getIsOrderRun (Context context ){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(ORDER_IS_RUN , false);

    }


    public void saveFirebaseTokenForOrder(Context context , String firebaseToken){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString(FIREBASE_TOKEN , firebaseToken);
        editor.apply();
    }
    public String getFirebaseTokenForOrder(Context context){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(FIREBASE_TOKEN,null) ;
    }


    public void saveOrderType(Context context , int type_id){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putInt(ORDER_TYPE , type_id);
        editor.apply();
    }
    public int getOrderType(Context context ){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // -1 means no order type was saved; the other int getters use the same marker.
        return settings.getInt(ORDER_TYPE , -1);
    }


    public void setCountForBasket(Context context , int count ){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putInt(COUNT_FOR_BASKET , count);
        editor.apply();

    }
    public int getCountForBasket (Context context ){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // After the basket is cleared this reads -1 again, not 0, so -1 rather than 0 stands for
        // no stored count.
        return settings.getInt(COUNT_FOR_BASKET , -1);

    }


    public void setOrder_id(Context context , int order_id){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putInt(ORDER_ID , order_id);
        editor.apply();

    }
    public int getOrder_id(Context context){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt(ORDER_ID , -1);

    }


    public void setIsInterrupt (Context context , boolean is){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putBoolean(IS_INTERRUPT , is);
        editor.apply();

    }
    public boolean getIsInterrupt (Context context){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(IS_INTERRUPT , false);

    }

    /**
     * Coordinates are kept as the strings given, with no parsing or range check; unset values read
     * back as an empty string.
     */
    public void setLatitude (Context context , String latitude){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString(LATITUDE , latitude);
        editor.apply();

    }
    public String getLatitude (Context context){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(LATITUDE , "");

    }

    public void setLongitude (Context context , String longitude){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString(LONGITUDE , longitude);
        editor.apply();

    }
    public String getLongitude (Context context){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(LONGITUDE , "");

    }


    public void save_Restaurant_Id (Context context , int restaurantId ){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putInt(Restaurant_id, restaurantId);
        editor.apply();
    }
    public int get_Restaurant_Id (Context context){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt(Restaurant_id, -1);

    }


    public void saveIndex(Context context , int index ){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putInt(INDEX, index);
        editor.apply();
    }
    public int get_Index (Context context){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt(INDEX, -1);

    }


    public void saveHashMap(Context context , HashMap<Integer, Integer> hashMap ){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        // Gson writes integer keys as JSON object names, e.g. a map {3=2, 7=1} becomes
        // {"3":2,"7":1}; the TypeToken in getHashMap turns those names back into Integer keys.
        String json = gson.toJson(hashMap);
        editor.putString(HASH_MAP, json);
        editor.apply();
    }
    public HashMap<Integer, Integer> getHashMap (Context context){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // When the map was never saved or has been cleared, this empty default makes Gson return
        // null rather than an empty map.
        String json = settings.getString(HASH_MAP, "");

        Type typeHashMap = new TypeToken<HashMap<Integer, Integer>>(){}.getType();

        return gson.fromJson(json, typeHashMap);
    }


    /**
     * Nothing here links this flag to ORDER_IS_RUN; each is written and read on its own.
     */
    public void setIsOrderEnd (Context context , boolean is){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putBoolean(IS_ORDER_END , is);
        editor.apply();

    }
    public boolean getIsOrderEnd (Context context){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(IS_ORDER_END , false);

    }

    public void setIsAdded (Context context , boolean is){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putBoolean(IS_ADDED , is);
        editor.apply();

    }
    public boolean getIsAdded (Context context){

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(IS_ADDED , false);

    }

}
