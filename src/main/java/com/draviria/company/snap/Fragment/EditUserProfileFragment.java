/*
 * Lets a logged-in customer edit their name, email, gender and profile picture, and sends the
 * changes to the server. When the view is created, the form is filled from the customer in Session
 * and the listeners are attached. Save posts the form fields with a bearer token and, on success,
 * writes the same values back into Session. The picture flow goes through Croperino: the chooser
 * or camera returns to onActivityResult with code 1 or 2, which starts the cropper, and code 3
 * turns the cropped temp file into a Base64 PNG kept for the next save. Permission callbacks
 * reopen the chooser or camera once access is granted.
 */
package com.draviria.company.snap.Fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.draviria.company.snap.DataBase.Session;
import com.draviria.company.snap.Model.Customer;
import com.draviria.company.snap.R;
import com.draviria.company.snap.utiles.CustomDialogLoading;
import com.draviria.company.snap.utiles.FamousFunction;
import com.draviria.company.snap.utiles.VolleySingleton;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mikelau.croperino.Croperino;
import com.mikelau.croperino.CroperinoConfig;
import com.mikelau.croperino.CroperinoFileUtil;

import es.dmoral.toasty.Toasty;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditUserProfileFragment extends Fragment {


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    @BindView(R.id.sp_gender)
    Spinner sp_gender;
    @BindView(R.id.ed_name)
    EditText ed_name;
    @BindView(R.id.ed_email)
    EditText ed_email;
    @BindView(R.id.et_mobile)
    EditText et_mobile;
    @BindView(R.id.btn_save)
    Button btn_save;
    @BindView(R.id.image_profile)
    RoundedImageView image_profile;
    @BindView(R.id.tv_edit_image)
    TextView tv_edit_image;
    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.tv_header_title)
    TextView tv_header_title;

    /**
     * Set in onAttach only when the context is an Activity, and used from then on as the Context
     * for Glide, the dialog, toasts and the request queue.
     */
    private Activity activity;
    private Customer customer;

    private CustomDialogLoading dialogLoading;
    private ArrayAdapter arrayAdapter;
    private Unbinder unbinder;
    /**
     * Read once in onCreate and only if the session is logged in, so a login made after creation
     * is not picked up; sent in the Authorization header.
     */
    private String token;

    /**
     * Either "1" or "2", derived from the spinner position; sent as gender_id and parsed back to
     * an int when the save succeeds.
     */
    private String genderType;
    private StringRequest stringRequest;
    /**
     * Base64 PNG of the last cropped picture; stays null until a crop finishes, and a null value
     * is sent as an empty "img" parameter.
     */
    private String imageToServer;


    public EditUserProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments bundle so the framework can restore them when it
     * re-creates the fragment; onCreate reads them back.
     */
    public static EditUserProfileFragment newInstance(String param1, String param2) {
        EditUserProfileFragment fragment = new EditUserProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        if (Session.getInstanse().isUserLogIn()) {
            token =Session.getInstanse().getCustomer().getAccessToken();
        }
        // Changes the soft-input mode of the whole host window, not just this fragment, so the
        // keyboard covers the form instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_user_profile, container, false);
        // Binding must happen before setUpFragment and setUpAction, because both dereference the
        // bound views.
        unbinder = ButterKnife.bind(this, view);
        setUpFragment();
        setUpAction();
        return view;
    }

    private void setUpFragment() {
        // Requires a customer in Session; each field below is read from it without a null check.
        customer = Session.getInstanse().getCustomer();
        ed_name.setText(customer.getFull_name());
        et_mobile.setText(customer.getMobile());
        ed_email.setText(customer.getEmail());

        tv_header_title.setText(R.string.edit_profile);

        // With no stored image name, a local drawable is built from the full name; otherwise the
        // name is appended to the remote image folder and Glide circle-crops the result.
        if (customer.getImg() == null) {
            image_profile.setImageDrawable(FamousFunction.getImageLocal(activity, customer.getFull_name()));
        } else {
            Glide.with(activity)
                    .load("https://203.0.113.10/ymama/public/img/" + customer.getImg()).apply(RequestOptions.circleCropTransform())
                    .into(image_profile);
        }

        dialogLoading = new CustomDialogLoading(activity);
        arrayAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item
                , getResources().getStringArray(R.array.gender));
        sp_gender.setAdapter(arrayAdapter);
        // gender_id is 1-based while spinner positions are 0-based, so gender_id 2 selects
        // position 1.
        sp_gender.setSelection(customer.getGender_id() - 1);


        // The instance is not kept; only its construction is relied on to hand the cropper a
        // timestamped file name, such as IMG_ followed by the current millis and .jpg, and the
        // output folders.
        new CroperinoConfig("IMG_" + System.currentTimeMillis() + ".jpg",
                "/MikeLau/Pictures", "/sdcard/MikeLau/Pictures");
        CroperinoFileUtil.setupDirectory(activity);

    }

    private void setUpAction() {
        btn_save.setOnClickListener(
                view -> {
                    // Every path in updateProfile's response and error callbacks dismisses this
                    // dialog, so it cannot stay on screen after the request ends.
                    dialogLoading.show();
                    updateProfile();
                }
        );

        iv_back.setOnClickListener(view -> {
            // Finishes the whole host activity rather than popping this fragment.
            activity.finish();
        });

        sp_gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only positions 0 and 1 are mapped; any other position leaves genderType
                // unchanged.
                switch (i) {
                    case 0:
                        genderType = "1";
                        break;
                    case 1:
                        genderType = "2";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        tv_edit_image.setOnClickListener(view -> {
            // When the check fails, the chooser is not opened here; the storage branch of
            // onRequestPermissionsResult opens it once read and write access are both granted.
            if (CroperinoFileUtil.verifyStoragePermissions(activity))
                prepareChooser();
        });
    }


    private void prepareChooser() {
        Croperino.prepareChooser(activity, getResources().getString(R.string.capture_photo)
                , ContextCompat.getColor(activity, android.R.color.background_dark));
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////

    // Method For Update
    public void updateProfile() {
        // Posts the edited name, email, gender and image as form fields, but not the mobile
        // number. The JSON reply carries a boolean "state"; true updates Session, and false shows
        // the server's "message".
        stringRequest = new StringRequest(Request.Method.POST
                , "https://203.0.113.10/ymama/public/api/updateProfile", response -> {
            try {
                JSONObject object = new JSONObject(response);
                Log.e("updateProfile", object.toString());
                // getBoolean throws JSONException when "state" is missing or not a boolean, which
                // ends in the ParseError toast below.
                boolean state = object.getBoolean("state");
                dialogLoading.dismiss();
                if (state) {
                    Toasty.success(activity, "تم التعديل بنجاح", Toast.LENGTH_SHORT).show();
                    // imageToServer is passed on as it is, including null when no new picture was
                    // cropped this time.
                    Session.getInstanse().editImageCustomerProfile(imageToServer);
                    // The values are read from the views again at response time, so edits made
                    // while the request was in flight are the ones saved to Session.
                    Session.getInstanse().editCustomer(ed_name.getText().toString()
                            , ed_email.getText().toString(), Integer.parseInt(genderType));
                } else {
                    dialogLoading.dismiss();
                    Toast.makeText(activity, object.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                dialogLoading.dismiss();
                Toast.makeText(activity, "ParseError", Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            dialogLoading.dismiss();
            Log.e("updateProfile: ", String.valueOf(error.getMessage()));
            // NoConnectionError is a NetworkError, so it gets the connection message; any
            // VolleyError type not listed here is only logged.
            if (error instanceof NetworkError) {
                Toast.makeText(activity, "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
            } else if (error instanceof ServerError) {
                Toast.makeText(activity, "The server could not be found. Please try again after some time!!", Toast.LENGTH_SHORT).show();
            } else if (error instanceof AuthFailureError) {
                Toast.makeText(activity, "AuthFailureError", Toast.LENGTH_SHORT).show();
            } else if (error instanceof ParseError) {
                Toast.makeText(activity, "ParseError", Toast.LENGTH_SHORT).show();
            } else if (error instanceof TimeoutError) {
                Toast.makeText(activity, "TimeoutError", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("full_name", ed_name.getText().toString());
                params.put("email", ed_email.getText().toString());
                params.put("gender_id", genderType);
                // When no picture has been cropped, "img" is sent as an empty string rather than
                // being left out.
                if (imageToServer == null) {
                    params.put("img", "");
                } else {
                    params.put("img", imageToServer);
                }

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                // The user's language is read from shared preferences on every request, so a
                // language change applies to the next save.
                headers.put("language", FamousFunction.sharedPrefrences.getLanguage(activity));
                headers.put("Accept", "application/json");
                return headers;
            }
        };


        // Volley runs the request off the main thread and delivers both callbacks on the main
        // thread, where the views and toasts are touched.
        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }
//////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        Log.e("onActivityResult:", "onActivityResult: " + requestCode);
        // Code 1 is the camera and code 2 is the gallery; both feed the cropper, whose result
        // comes back here with code 3.
        switch (requestCode) {
            // cropped image is ready
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    // The cropper writes its output to the same temp file each time, so the
                    // picture is read from there rather than from the intent.
                    Uri i = Uri.fromFile(CroperinoFileUtil.getTempFile());
                    InputStream input = null;
                    try {
                        input = activity.getContentResolver().openInputStream(i);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The stream is decoded first and closed afterwards, whether or not the decode
                    // produced a bitmap.
                    Bitmap BitmapImage = BitmapFactory.decodeStream(input);
                    try {
                        if (input != null) input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // ImageView skips reloading when setImageURI gets the URI it already shows,
                    // and the temp file path never changes, so it is cleared first to force the
                    // new crop to display.
                    image_profile.setImageResource(0);
                    image_profile.setImageURI(i);
                    imageToServer = getStringImage(BitmapImage);
                    Log.e("onActivityResult: ", imageToServer);
                }

                break;

            // image picked from the gallery
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // The gallery pick is copied into the temp file first, so the cropper always
                    // works on the same file path.
                    CroperinoFileUtil.newGalleryFile(imageReturnedIntent, activity);
                    Croperino.runCropImage(CroperinoFileUtil.getTempFile(), activity, true, 0, 0, R.color.gray, R.color.gray_variant);
                }
                break;

            // photo taken with the camera
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Croperino.runCropImage(CroperinoFileUtil.getTempFile(), activity, true, 1, 1, R.color.gray, R.color.gray_variant);
                }
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions
            , @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // camera permission request
        if (requestCode == 2) {
            // permissions[i] and grantResults[i] describe the same permission, so the loop walks
            // both arrays by the same index.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];

                if (permission.equals(Manifest.permission.CAMERA)) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        prepareCamera();
                    }
                }
            }
        // storage permission request
        } else if (requestCode == 1) {
            // The chooser opens only when read and write are both granted; if either is denied or
            // absent from the result, nothing happens.
            boolean readGranted = false, writeGranted = false;
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];

                if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        readGranted = true;
                    }
                }

                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        writeGranted = true;
                    }
                }
            }

            if (readGranted && writeGranted) {
                prepareChooser();
            }
        }
    }

    private void prepareCamera() {
        Croperino.prepareCamera(activity);
    }

    /**
     * PNG is lossless, so the quality value of 100 has no effect. Base64.DEFAULT inserts line
     * breaks into the output, and the resulting string is what is sent as "img".
     */
    public static String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

}
