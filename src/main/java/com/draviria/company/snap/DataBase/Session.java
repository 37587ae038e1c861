/*
 * Keeps the logged-in customer in a local Realm database behind a lazily created single instance.
 * Login stores a customer only when none is stored yet. The edit methods change that one stored
 * record inside write transactions. Logout deletes every Customer, after which isUserLogIn reports
 * false. Every read takes the first Customer found, so the code relies on at most one being
 * stored.
 */
package com.draviria.company.snap.DataBase;

import com.draviria.company.snap.Model.Customer;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Observable;


public class Session extends Observable {


    /**
     * Created on the first getInstanse call and reused afterwards, so every caller shares the
     * Realm opened by the constructor.
     */
    private static Session instanse ;

    private Realm realm ;

    public static Session getInstanse(){

        if (instanse==null){
            instanse = new Session() ;
        }
        return instanse ;
    }

    private Session(){


        // When the stored schema no longer matches the model classes, the database file is deleted
        // and rebuilt rather than migrated, which also drops the saved customer.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .build();

        realm = Realm.getInstance(config) ;
    }


    public void loginCustomer (final Customer customer){

        Customer result = realm.where(Customer.class).findFirst() ;

        // If a customer is already stored, it is kept and the argument is ignored.
        if (result==null){

            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {

                    final Customer c =realm.copyToRealm(customer) ;

                }
            });
        }

    }

    public void editCustomer ( String name , String email , int gender_id ) {

        // Fields of the stored object may only be set while this transaction is open, and the
        // method expects a customer to be stored already.
        realm.beginTransaction();
        Customer customer = getCustomer() ;
        customer.setFull_name(name);
        customer.setEmail(email);
        customer.setGender_id(gender_id);
        realm.copyToRealmOrUpdate(customer);
        realm.commitTransaction();
    }


    public void editImageCustomerProfile(final String image){

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Customer customer = getCustomer() ;
                customer.setImg(image);
                realm.copyToRealmOrUpdate(customer);
            }
        });
    }


    public void logout(){

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(Customer.class);
            }
        });
    }

    public boolean isUserLogIn(){

        return realm.where(Customer.class).findFirst()!= null ;
    }



    public Customer getCustomer(){

        return realm.where(Customer.class).findFirst() ;
    }
}
