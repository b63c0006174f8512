/*
 * Shows and edits the base fields of the product held by the shared ProductEditController.
 * onCreateView inflates the layout, binds views and listeners, registers two activity-result
 * launchers and, when the controller already holds a product, fills the views; the controller can
 * also call showProductBase later. Every switch, text watcher, popup menu and dialog callback
 * writes straight into controller.getCurProduct(), so that product must be non-null before the
 * user edits anything. A gallery photo is scaled to 200x200, JPEG-encoded, Base64-encoded and
 * passed to controller.editProductImage. An image picked in ProductImgActivity replaces the
 * product's img path and is reloaded from the server URL.
 */
package com.solsavo.ecai.ui.my;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.ProductEditController;
import com.solsavo.ecai.inter.ListnameDialogCallback;
import com.solsavo.ecai.inter.UnitDialogCallback;
import com.solsavo.ecai.model.Product;
import com.solsavo.ecai.model.ProductImg;
import com.solsavo.ecai.model.SelectStyle;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.List;

/**
 * Acts as its own click listener for the image, list button, store, unit and style views, and as
 * the callback target of ProductUnitDialog and ProductListnameDialog.
 */
public class ProductBaseFragment extends Fragment implements View.OnClickListener, UnitDialogCallback, ListnameDialogCallback{
    /**
     * Root view from onCreateView; its context anchors the popup menus and dialogs built on each
     * click.
     */
    View view;
    private ImageView prodImg;
    private ImageView codeImg;
    private Switch showSwitch;
    private EditText listnameEdit;
    private TextView styleText;
    private TextView buyUnitText;
    private EditText pnumEdit;
    private TextView storeText;
    private EditText titleEdit;
    private EditText expEdit;
    private EditText shownumEdit;
    /**
     * Picks content by MIME type and returns its Uri, or null when the picker is cancelled.
     */
    private final ActivityResultContracts.GetContent mGetPhotos = new ActivityResultContracts.GetContent();
    /**
     * Started from the image menu's upload item; its result is handled in registerPhotoHandle.
     */
    private ActivityResultLauncher<String> mGalleryLauncher;
    private ProductEditController controller;
    /**
     * Starts ProductImgActivity; its result is handled in registerSelectProdimg.
     */
    ActivityResultLauncher<Intent> prodimgLauncher;

    public ProductEditController getController() {
        return controller;
    }

    public void setController(ProductEditController controller) {
        this.controller = controller;
    }

    public ProductBaseFragment(ProductEditController controller){
        this.controller = controller;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_product_base, container, false);
        // iniView must run before showProductBase, which writes into the fields bound there.
        iniView();
        // Both launchers are registered while the fragment is still being created, since
        // registerForActivityResult must be called before the fragment is started.
        registerPhotoHandle();
        registerSelectProdimg();
        // A product that arrived before this page was built is shown now.
        if (controller.getCurProduct() != null) showProductBase(controller.getCurProduct());
        return view;
    }

    @Override
    public void onClick(View v) {
        // Popup menus are rebuilt on each click, so the style menu lists whatever styles the
        // controller holds at that moment.
        if(v.getId() == R.id.product_edit_im_img){
            PopupMenu prodimgMenu = getProdimgMenu();
            prodimgMenu.show();
        }
        else if(v.getId() == R.id.product_edit_btn_list){
            // The dialog offers the controller's PxList and reports the choice back through
            // onSelectResult.
            ProductListnameDialog plDialog = new ProductListnameDialog(view.getContext(),this, this.controller.getPxList());
            plDialog.show();
        }
        else if(v.getId() == R.id.product_edit_tv_store){
            PopupMenu storeWayMenu = getStoreWayMenu();
            storeWayMenu.show();
        }
        else if (v.getId() == R.id.product_edit_tv_unit) {
            // The chosen unit comes back through onUnitResult.
            ProductUnitDialog unitDialog = new ProductUnitDialog(view.getContext(), this);
            unitDialog.show();
        }
        else if(v.getId() == R.id.product_edit_tv_style){
            PopupMenu styleMenu = getProductStyleMenu();
            styleMenu.show();
        }

    }

    private void iniView(){
        prodImg = (ImageView)view.findViewById(R.id.product_edit_im_img);
        prodImg.setOnClickListener(this);
        codeImg = (ImageView)view.findViewById(R.id.product_edit_im_code);
        showSwitch = (Switch)view.findViewById(R.id.product_edit_switch);
        // Stores 1 or 0 as the product's showprice and tints thumb and track green or gray to
        // match; setChecked calls this listener only when the checked state actually changes.
        showSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                controller.getCurProduct().setShowprice(1);
                showSwitch.getThumbDrawable().setTint(ContextCompat.getColor(getContext(),R.color.main_green));
                showSwitch.getTrackDrawable().setTint(ContextCompat.getColor(getContext(),R.color.main_green));
            }else {
                controller.getCurProduct().setShowprice(0);
                showSwitch.getThumbDrawable().setTint(ContextCompat.getColor(getContext(),R.color.gray_400));
                showSwitch.getTrackDrawable().setTint(ContextCompat.getColor(getContext(),R.color.gray_400));
            }
        });
        listnameEdit = (EditText)view.findViewById(R.id.product_edit_et_list);
        styleText = (TextView)view.findViewById(R.id.product_edit_tv_style);
        styleText.setOnClickListener(this);
        buyUnitText = (TextView)view.findViewById(R.id.product_edit_tv_unit);
        buyUnitText.setOnClickListener(this);
        pnumEdit = (EditText)view.findViewById(R.id.product_edit_et_pnum);
        // Each field gets its own watcher, which tells the fields apart by reference.
        pnumEdit.addTextChangedListener(textWatcher(pnumEdit));
        storeText = (TextView)view.findViewById(R.id.product_edit_tv_store);
        storeText.setOnClickListener(this);
        titleEdit = (EditText)view.findViewById(R.id.product_edit_et_title);
        titleEdit.addTextChangedListener(textWatcher(titleEdit));
        expEdit = (EditText)view.findViewById(R.id.product_edit_et_exp);
        expEdit.addTextChangedListener(textWatcher(expEdit));
        shownumEdit = (EditText)view.findViewById(R.id.product_edit_et_shownum);
        shownumEdit.addTextChangedListener(textWatcher(shownumEdit));
        Button listBtn = (Button)view.findViewById(R.id.product_edit_btn_list);
        listBtn.setOnClickListener(this);
    }

    public void showProductBase(Product product){
        // The tint is also set here because setChecked does not call the listener when the state
        // is unchanged, e.g. showprice 0 on a switch that is already off.
        if(product.getShowprice() == 1){
            showSwitch.setChecked(true);
            showSwitch.getThumbDrawable().setTint(ContextCompat.getColor(getContext(),R.color.main_green));
            showSwitch.getTrackDrawable().setTint(ContextCompat.getColor(getContext(),R.color.main_green));
        }else{
            showSwitch.setChecked(false);
            showSwitch.getThumbDrawable().setTint(ContextCompat.getColor(getContext(),R.color.gray_400));
            showSwitch.getTrackDrawable().setTint(ContextCompat.getColor(getContext(),R.color.gray_400));
        }
        // img is a path relative to the HTTP base URL, joined to it with a single slash.
        Glide.with(getContext()).load(controller.getGlobalParam().getHttpManager().getHttpUrl() + "/" + product.getImg()).fitCenter().into(prodImg);
        // A non-empty bcode is loaded as Base64 JPEG data through a data URI; otherwise tapping
        // the code image asks the controller to generate a barcode.
        if (product.getBcode() != null && !product.getBcode().isEmpty()){
            Glide.with(getContext()).load("data:image/jpg;base64," + product.getBcode()).fitCenter().into(codeImg);
        }
        else{
            codeImg.setOnClickListener(v -> controller.genBarCode());
        }
        // setText on the title, pnum, exp and shownum fields fires their watchers, which write the
        // shown values back into the current product.
        titleEdit.setText(product.getTitle());
        listnameEdit.setText(product.getListname());
        styleText.setText(product.getStyle());
        buyUnitText.setText(product.getSize());
        // getPnum, getExday and getShownum must be non-null, since toString is called on each.
        pnumEdit.setText(product.getPnum().toString());
        // storeway 1 shows the frozen label; any other value shows room temperature.
        if(product.getStoreway() == 1){
            storeText.setText("冷冻");
        }
        else{
            storeText.setText("常温");
        }
        expEdit.setText(product.getExday().toString());
        shownumEdit.setText(product.getShownum().toString());
    }

    @Override
    public void onUnitResult(String result) {
        // Keeps the label and the product's unit in step.
        buyUnitText.setText(result);
        controller.getCurProduct().setUnit(result);
    }

    @Override
    public void onSelectResult(String result) {
        listnameEdit.setText(result);
        controller.getCurProduct().setListname(result);
    }


    /**
     * 选择仓储方式菜单
     */
    private PopupMenu getStoreWayMenu(){
        // Anchored to the store label; the two item ids map to storeway 1 and 0, and returning
        // true marks the click as handled.
        PopupMenu storeWayMenu = new PopupMenu(view.getContext(), storeText);
        storeWayMenu.inflate(R.menu.product_storeway_menu);
        storeWayMenu.setOnMenuItemClickListener(item -> {
            if(item.getItemId() == R.id.product_menu_storeway_1){
                storeText.setText("冷藏");
                controller.getCurProduct().setStoreway(1);
            }
            else if(item.getItemId() == R.id.product_menu_storeway_0){
                storeText.setText("常温");
                controller.getCurProduct().setStoreway(0);
            }
            return true;
        });
        storeWayMenu.setGravity(Gravity.TOP);
        return storeWayMenu;
    }



    /**
     * 选择分类菜单
     */
    private PopupMenu getProductStyleMenu(){
        // Items are added at run time, one per SelectStyle from the controller; an empty list
        // gives an empty menu.
        PopupMenu styleMenu = new PopupMenu(view.getContext(), styleText);
        Menu menu = styleMenu.getMenu();
        List<SelectStyle> styles = controller.getProdStyles();
        for(int i = 0; i < styles.size(); i++){
            // id and name are fresh locals on each pass, so each item's listener captures its own
            // style rather than the loop index.
            int id = styles.get(i).getId();
            String name = styles.get(i).getStyle();
            menu.add(name).setOnMenuItemClickListener(item -> {
                // Both the numeric styleid and the style name are stored, and the label is updated
                // to the same name.
                controller.getCurProduct().setStyleid(id);
                controller.getCurProduct().setStyle(name);
                styleText.setText(name);
                return true;
            });
        }
        styleMenu.setGravity(Gravity.TOP);
        return styleMenu;
    }

    private PopupMenu getProdimgMenu(){
        PopupMenu prodimgMenu = new PopupMenu(view.getContext(), prodImg);
        prodimgMenu.inflate(R.menu.product_img_menu);
        prodimgMenu.setOnMenuItemClickListener(item -> {
            // The change item opens ProductImgActivity with isNew false; the upload item opens the
            // gallery filtered to image MIME types.
            if(item.getItemId() == R.id.product_menu_img_change){
                Intent prodimgIntent = new Intent(getContext(), ProductImgActivity.class);
                prodimgIntent.putExtra("isNew",false);
                prodimgLauncher.launch(prodimgIntent);
            }
            else if(item.getItemId() == R.id.product_menu_img_upload){
                mGalleryLauncher.launch("image/*");
            }
            return true;
        });
        prodimgMenu.setGravity(Gravity.TOP);
        return prodimgMenu;
    }

    private void registerSelectProdimg(){
        prodimgLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Only RESULT_OK is handled, so a cancelled pick leaves the current image; the
                    // result intent must carry a Serializable ProductImg under prodimg.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        ProductImg prodimg = (ProductImg)result.getData().getSerializableExtra("prodimg");
                        controller.getCurProduct().setImg(prodimg.getImg());
                        Glide.with(getContext()).load(controller.getGlobalParam().getHttpManager().getHttpUrl()
                                + "/" + prodimg.getImg()).fitCenter().into(prodImg);
                    }
                }
        );
    }

    private void registerPhotoHandle(){
        // 打开相册
        mGalleryLauncher = registerForActivityResult(mGetPhotos, uri -> {
                    if (uri != null)
                    {
                        // The preview is shown from the Uri at once; if the stream then fails to
                        // decode, the handler returns with the preview shown but the controller
                        // not told.
                        Glide.with(getContext()).load(uri).fitCenter().into(prodImg);
                        ContentResolver resolver = getContext().getContentResolver();
                        // try-with-resources closes the stream on every path, including the early
                        // return.
                        try (InputStream in = resolver.openInputStream(uri)) {
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            if (bitmap == null) {
                                return;
                            }
                            // Scaled to exactly 200x200 by compressImage, then written at JPEG
                            // quality 100.
                            Bitmap scaledBitmap = compressImage(bitmap, 200, 200);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] imageBytes = baos.toByteArray();
                            // java.util.Base64 exists only from API 26, so on older devices no
                            // image is passed to the controller.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                String encodedImage = Base64.getEncoder().encodeToString(imageBytes);
                                controller.editProductImage(true, encodedImage);
                            }
                        } catch (IOException e) {
                            // Read failures are rethrown unchecked from the result callback.
                            throw new RuntimeException(e);
                        }
                    }
                }
        );
    }

    /**
     * Scales each axis separately to exactly newWidth x newHeight, so aspect ratio is not kept and
     * small images are enlarged. For example, 800x400 gives ratios 0.25 and 0.5, so 200x200;
     * 100x100 gives 2.0 on each axis, so 200x200.
     */
    public static Bitmap compressImage(Bitmap bitmap, int newWidth, int newHeight) {
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();

        // 计算缩放比例
        float ratioX = (float) newWidth / (float) srcWidth;
        float ratioY = (float) newHeight / (float) srcHeight;

        // The matrix holds only the two scale factors; createBitmap applies it to the whole source
        // with filtering on.
        Matrix matrix = new Matrix();
        matrix.postScale(ratioX, ratioY);

        // 生成压缩后的Bitmap
        return Bitmap.createBitmap(bitmap, 0, 0, srcWidth, srcHeight, matrix, true);
    }


    /**
     * Only afterTextChanged acts: it compares v by reference with the four fields and writes the
     * parsed text into the current product.
     */
    private TextWatcher textWatcher(View v){
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty title, shownum or pnum leaves the previous value in place. The parse
                // int parse calls assume digits only, and other text makes them throw. Unparsable
                // pnum text also leaves the previous value in place.
                if(v == titleEdit){
                    if(!TextUtils.isEmpty(s)){
                        controller.getCurProduct().setTitle(s.toString());
                    }
                }
                else if(v == expEdit){
                    if(!TextUtils.isEmpty(s)){
                        try {
                            // Text that is not an int, or is out of int range such as 99999999999,
                            // throws NumberFormatException, which is caught so the previous exday
                            // stays.
                            controller.getCurProduct().setExday(Integer.parseInt(s.toString()));
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    else{
                        // Unlike the other fields, clearing the exp field resets exday to 1.
                        controller.getCurProduct().setExday(1);
                    }
                }
                else if(v == shownumEdit){
                    if(!TextUtils.isEmpty(s)){
                        try {
                            controller.getCurProduct().setShownum(Integer.parseInt(s.toString()));
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
                else if (v == pnumEdit){
                    if(!TextUtils.isEmpty(s)){
                        try {
                            // pnum accepts decimals, e.g. the text 2.5 stores 2.5.
                            controller.getCurProduct().setPnum(Double.parseDouble(s.toString()));
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
            }
        };
    }
}
