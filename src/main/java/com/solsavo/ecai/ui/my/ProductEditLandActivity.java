/*
 * Lets the user edit one product and its package sizes in a form whose widgets write straight into
 * the product and current size held by ProductEditLandController. onCreate reads the product id,
 * wires every view in ini, then asks the controller to load the product, the style list and the
 * list names. Three icons choose which size group is edited (prosizeFlag), getCurProsize picks the
 * size to show, and updateProsizeSet folds edits back into the product's size set while keeping
 * paired sizes from both being on shelf and refreshing the icons from controller.isActive. Dialogs
 * and popup menus return units, list names, storage way, style and images through callbacks, and
 * the OK button hands the product to controller.updateProduct.
 */
package com.solsavo.ecai.ui.my;

import android.annotation.SuppressLint;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.ProductEditLandController;
import com.solsavo.ecai.inter.ListnameDialogCallback;
import com.solsavo.ecai.inter.UnitDialogCallback;
import com.solsavo.ecai.model.ProductImg;
import com.solsavo.ecai.model.Prosize;
import com.solsavo.ecai.model.SelectStyle;
import com.solsavo.ecai.util.GlobalParam;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Acts as the click listener for most views and as the callback target for the unit dialog and the
 * list-name dialog, so results from both dialogs arrive back in onUnitResult and onSelectResult.
 */
public class ProductEditLandActivity extends AppCompatActivity implements View.OnClickListener, UnitDialogCallback, ListnameDialogCallback {
    private TextView hintText, buyUnitText, ounitText, sizeUnitText, storeText, styleText;
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private Switch showSwitch, upSwitch;
    private EditText listnameEdit, pnumEdit, titleEdit, expEdit, shownumEdit;
    private EditText saleEdit, commEdit, priceEdit, weightEdit, holdEdit;

    private RadioGroup saleGroup;
    private RadioButton zjRadio, jlRadio;

    private ImageView codeImg, zjImg, xbzImg, szImg, prodImg;

    /**
     * Contract that takes a MIME type string and yields the picked content Uri, or null when
     * nothing is picked; mGalleryLauncher is registered with it.
     */
    private final ActivityResultContracts.GetContent mGetPhotos = new ActivityResultContracts.GetContent();
    private ActivityResultLauncher<Intent> prodimgLauncher;
    private ActivityResultLauncher<String> mGalleryLauncher;
    private ProductEditLandController controller;
    /**
     * Product id from the launching intent; stays 0 when the extra is absent and is passed as-is
     * to controller.findProduct.
     */
    private int curProdid = 0;
    //整件0，小包1，散装2
    private int prosizeFlag = 0;

    /**
     * Tells onUnitResult which field a picked unit belongs to: 1 is the product purchase unit, 2
     * the size's ounit, 3 the size's unit; any value other than 1 or 2 is treated as 3.
     */
    private int unitType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LIGHT_STATUS_BAR asks for dark status bar icons over the light green bar, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect.
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.low_green));

        setContentView(R.layout.activity_product_edit_land);
        curProdid = getIntent().getIntExtra("prodid", 0);

        // ini must run after setContentView, because every findViewById in it depends on the
        // inflated layout.
        ini();

        // Both launchers are registered in onCreate because registerForActivityResult must be
        // called before the activity reaches the STARTED state.
        registerPhotoHandle();
        registerSelectProdimg();
    }

    private void ini() {
        // Relies on the application object being a GlobalParam; any other Application class makes
        // this cast throw ClassCastException.
        GlobalParam globalParam = (GlobalParam) getApplicationContext();
        controller = new ProductEditLandController(this, globalParam);

        prodImg = findViewById(R.id.product_edit_im_img);
        prodImg.setOnClickListener(this);
        codeImg = findViewById(R.id.product_edit_im_code);
        showSwitch = findViewById(R.id.product_edit_switch);
        // Runs on every change of checked state, including ones set from code, and stores 1 or 0
        // into the product's showprice while tinting thumb and track green or gray to match.
        showSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                controller.getCurProduct().setShowprice(1);
                showSwitch.getThumbDrawable().setTint(ContextCompat.getColor(ProductEditLandActivity.this, R.color.main_green));
                showSwitch.getTrackDrawable().setTint(ContextCompat.getColor(ProductEditLandActivity.this, R.color.main_green));
            } else {
                controller.getCurProduct().setShowprice(0);
                showSwitch.getThumbDrawable().setTint(ContextCompat.getColor(ProductEditLandActivity.this, R.color.gray_400));
                showSwitch.getTrackDrawable().setTint(ContextCompat.getColor(ProductEditLandActivity.this, R.color.gray_400));
            }
        });
        listnameEdit = findViewById(R.id.product_edit_et_list);
        styleText = findViewById(R.id.product_edit_tv_style);
        styleText.setOnClickListener(this);
        buyUnitText = findViewById(R.id.product_edit_tv_unit);
        buyUnitText.setOnClickListener(this);
        pnumEdit = findViewById(R.id.product_edit_et_pnum);
        pnumEdit.addTextChangedListener(textWatcher(pnumEdit));
        storeText = findViewById(R.id.product_edit_tv_store);
        storeText.setOnClickListener(this);
        titleEdit = findViewById(R.id.product_edit_et_title);
        titleEdit.addTextChangedListener(textWatcher(titleEdit));
        expEdit = findViewById(R.id.product_edit_et_exp);
        expEdit.addTextChangedListener(textWatcher(expEdit));
        shownumEdit = findViewById(R.id.product_edit_et_shownum);
        shownumEdit.addTextChangedListener(textWatcher(shownumEdit));
        Button listBtn = findViewById(R.id.product_edit_btn_list);
        listBtn.setOnClickListener(this);

        zjImg = findViewById(R.id.product_edit_im_zj);
        zjImg.setOnClickListener(this);
        xbzImg = findViewById(R.id.product_edit_im_xbz);
        xbzImg.setOnClickListener(this);
        szImg = findViewById(R.id.product_edit_im_sz);
        szImg.setOnClickListener(this);
        hintText = findViewById(R.id.product_edit_tv_hint);

        upSwitch = findViewById(R.id.product_edit_switch_up);
        // A click listener rather than a checked-change listener, so only a user tap changes the
        // size's ishow and triggers the pairing logic; checked state set from code only recolors
        // through the listener below. By the time onClick runs the switch has already toggled, so
        // isChecked reports the new state.
        upSwitch.setOnClickListener(view -> {
            if (upSwitch.isChecked()) {
                controller.getCurProsize().setIshow(1);
            } else {
                controller.getCurProsize().setIshow(0);
            }
            updateProsizeSet(true);
        });
        upSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                upSwitch.getThumbDrawable().setTint(ContextCompat.getColor(this, R.color.main_green));
                upSwitch.getTrackDrawable().setTint(ContextCompat.getColor(this, R.color.main_green));
            } else {
                upSwitch.getThumbDrawable().setTint(ContextCompat.getColor(this, R.color.gray_400));
                upSwitch.getTrackDrawable().setTint(ContextCompat.getColor(this, R.color.gray_400));
            }
        });
        saleGroup = findViewById(R.id.product_rg_sale_way);
        // The zj radio button selects sizeid 1 when editing group 0 or sizeid 3 for group 1; the
        // jl button selects sizeid 2 or 4. The chosen size becomes the controller's current size
        // and is then redrawn into the form.
        saleGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            if (i == R.id.product_rb_sale_zj) {
                for (Prosize prosize : controller.getCurProduct().getProsizes()) {
                    if (prosizeFlag == 0) {
                        if (prosize.getSizeid() == 1) {
                            controller.setCurProsize(prosize);
                        }
                    } else if (prosizeFlag == 1) {
                        if (prosize.getSizeid() == 3) {
                            controller.setCurProsize(prosize);
                        }
                    } else if (prosizeFlag == 2) {
                        controller.setCurProsize(prosize);
                    }
                }
            } else if (i == R.id.product_rb_sale_jl) {
                for (Prosize prosize : controller.getCurProduct().getProsizes()) {
                    if (prosizeFlag == 0) {
                        if (prosize.getSizeid() == 2) {
                            controller.setCurProsize(prosize);
                        }
                    } else if (prosizeFlag == 1) {
                        if (prosize.getSizeid() == 4) {
                            controller.setCurProsize(prosize);
                        }
                    } else if (prosizeFlag == 2) {
                        controller.setCurProsize(prosize);
                    }
                }
            }
            // Redraws whatever is current after the loop, so if no size in the set matched, the
            // previous current size is shown again.
            controller.showCurProsize(controller.getCurProsize());
        });
        zjRadio = findViewById(R.id.product_rb_sale_zj);
        jlRadio = findViewById(R.id.product_rb_sale_jl);

        saleEdit = findViewById(R.id.product_edit_et_size_title);
        saleEdit.addTextChangedListener(textWatcher(saleEdit));
        commEdit = findViewById(R.id.product_edit_et_memo);
        commEdit.addTextChangedListener(textWatcher(commEdit));
        priceEdit = findViewById(R.id.product_edit_et_price);
        priceEdit.addTextChangedListener(textWatcher(priceEdit));
        ounitText = findViewById(R.id.product_edit_et_size_ounit);
        ounitText.setOnClickListener(this);
        sizeUnitText = findViewById(R.id.product_edit_et_size_unit);
        sizeUnitText.setOnClickListener(this);
        weightEdit = findViewById(R.id.product_edit_et_weight);
        weightEdit.addTextChangedListener(textWatcher(weightEdit));
        holdEdit = findViewById(R.id.product_edit_et_price_endurance);
        holdEdit.addTextChangedListener(textWatcher(holdEdit));

        Button okBtn = findViewById(R.id.product_edit_btn_ok);
        okBtn.setOnClickListener(this);
        Button cancelBtn = findViewById(R.id.product_edit_btn_cancel);
        cancelBtn.setOnClickListener(this);

        // These loads come after every findViewById, so each view field is already assigned if the
        // controller reaches back into this activity.
        controller.findProduct(curProdid);
        controller.getProdStyle();
        controller.getListname();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; the three size icons share one pattern of setting prosizeFlag,
        // the hint text and the sale group's visibility before showing the chosen size.
        if (view.getId() == R.id.product_edit_im_img) {
            getProdimgMenu().show();
        } else if (view.getId() == R.id.product_edit_btn_list) {
            new ProductListnameDialog(this, this, controller.getPxList()).show();
        } else if (view.getId() == R.id.product_edit_tv_store) {
            getStoreWayMenu().show();
        } else if (view.getId() == R.id.product_edit_tv_unit) {
            // Each unit entry point sets unitType before opening the same dialog, since the dialog
            // result carries no indication of which field asked for it.
            unitType = 1;
            new ProductUnitDialog(this, this).show();
        } else if (view.getId() == R.id.product_edit_tv_style) {
            getProductStyleMenu().show();
        } else if (view.getId() == R.id.product_edit_im_zj) {
            prosizeFlag = 0;
            hintText.setText("编辑整件");
            saleGroup.setVisibility(View.VISIBLE);
            showProsizeByFlag(prosizeFlag);
        } else if (view.getId() == R.id.product_edit_im_sz) {
            prosizeFlag = 2;
            hintText.setText("编辑散装");
            // INVISIBLE keeps the radio group's layout space, so the form does not shift when
            // switching to group 2, which has no zj/jl choice.
            saleGroup.setVisibility(View.INVISIBLE);
            showProsizeByFlag(prosizeFlag);
        } else if (view.getId() == R.id.product_edit_im_xbz) {
            prosizeFlag = 1;
            hintText.setText("编辑小包装");
            saleGroup.setVisibility(View.VISIBLE);
            showProsizeByFlag(prosizeFlag);
        } else if (view.getId() == R.id.product_edit_et_size_ounit) {
            unitType = 2;
            new ProductUnitDialog(this, this).show();
        } else if (view.getId() == R.id.product_edit_et_size_unit) {
            unitType = 3;
            new ProductUnitDialog(this, this).show();
        } else if (view.getId() == R.id.product_edit_btn_cancel) {
            finish();
        } else if (view.getId() == R.id.product_edit_btn_ok) {
            // Saving is entirely delegated; this activity does not finish itself on OK.
            controller.updateProduct();
        }
    }

    @Override
    public void onSelectResult(String name) {
        listnameEdit.setText(name);
        controller.getCurProduct().setListname(name);
    }

    @Override
    public void onUnitResult(String unit) {
        if (unitType == 1) {
            buyUnitText.setText(unit);
            controller.getCurProduct().setUnit(unit);
        } else if (unitType == 2) {
            ounitText.setText(unit);
            controller.getCurProsize().setOunit(unit);
            updateProsizeSet(false);
        } else {
            sizeUnitText.setText(unit);
            controller.getCurProsize().setUnit(unit);
            updateProsizeSet(false);
        }
    }

    /**
     * A new menu is built on each click; item ids map to storeway 1 or 0, and any other item
     * changes nothing but still reports the click as handled.
     */
    private PopupMenu getStoreWayMenu() {
        PopupMenu popupMenu = new PopupMenu(this, storeText);
        popupMenu.inflate(R.menu.product_storeway_menu);
        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.product_menu_storeway_1) {
                storeText.setText("冷藏");
                controller.getCurProduct().setStoreway(1);
            } else if (item.getItemId() == R.id.product_menu_storeway_0) {
                storeText.setText("常温");
                controller.getCurProduct().setStoreway(0);
            }
            return true;
        });
        popupMenu.setGravity(Gravity.TOP);
        return popupMenu;
    }

    /**
     * Built fresh on each click from the controller's current style list, so styles loaded after
     * onCreate appear; an empty list gives an empty menu.
     */
    private PopupMenu getProductStyleMenu() {
        PopupMenu popupMenu = new PopupMenu(this, styleText);
        Menu menu = popupMenu.getMenu();
        List<SelectStyle> styleList = controller.getProdStyles();
        for (int i = 0; i < styleList.size(); i++) {
            int styleid = styleList.get(i).getId();
            String style = styleList.get(i).getStyle();
            MenuItem item = menu.add(style);
            // styleid and style are per-iteration locals, so each item's listener captures its own
            // pair rather than the last one in the loop.
            item.setOnMenuItemClickListener(menuItem -> {
                controller.getCurProduct().setStyleid(styleid);
                controller.getCurProduct().setStyle(style);
                styleText.setText(style);
                return true;
            });
        }
        popupMenu.setGravity(Gravity.TOP);
        return popupMenu;
    }

    /**
     * The change option opens ProductImgActivity with isNew false and its result is handled by
     * prodimgLauncher; the upload option opens the system picker restricted to image MIME types.
     */
    private PopupMenu getProdimgMenu() {
        PopupMenu popupMenu = new PopupMenu(this, prodImg);
        popupMenu.inflate(R.menu.product_img_menu);
        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.product_menu_img_change) {
                Intent intent = new Intent(this, ProductImgActivity.class);
                intent.putExtra("isNew", false);
                prodimgLauncher.launch(intent);
            } else if (item.getItemId() == R.id.product_menu_img_upload) {
                mGalleryLauncher.launch("image/*");
            }
            return true;
        });
        popupMenu.setGravity(Gravity.TOP);
        return popupMenu;
    }

    /**
     * Sets the controller's current size from the group rule in getCurProsize, which may be null
     * when the product has no size of that group.
     */
    private void showProsizeByFlag(int flag) {
        controller.setCurProsize(getCurProsize(flag));
        controller.showCurProsize(controller.getCurProsize());
    }

    /**
     * For group 0 a shown size of id 1 or 2 wins and ends the loop; otherwise sizeid 1 is kept.
     * Example: sizes {1 with ishow 0, 2 with ishow 1} returns size 2, and {1 with ishow 0, 2 with
     * ishow 0} returns size 1. Group 1 applies the same rule to ids 3 and 4, and group 2 takes
     * sizeid 5.
     */
    private Prosize getCurProsize(int flag) {
        Prosize prosize = null;

        for (Prosize size : controller.getCurProduct().getProsizes()) {
            if (flag == 0) {
                // Because the loop breaks at the first shown size, if both paired sizes are shown
                // the one met first in the set's iteration order is returned.
                if (size.getSizeid() == 1 || size.getSizeid() == 2) {
                    //已上架的箱规优先显示
                    if ((size.getSizeid() == 1 && size.getIshow() == 1)
                            || (size.getSizeid() == 2 && size.getIshow() == 1)) {
                        prosize = size;
                        break;
                    }
                    //都未上架时显示sizeid为1的箱规
                    if (size.getSizeid() == 1) {
                        prosize = size;
                    }
                }
            } else if (flag == 1) {
                if (size.getSizeid() == 3 || size.getSizeid() == 4) {
                    //已上架的箱规优先显示
                    if ((size.getSizeid() == 3 && size.getIshow() == 1)
                            || (size.getSizeid() == 4 && size.getIshow() == 1)) {
                        prosize = size;
                        break;
                    }
                    //都未上架时显示sizeid为3的箱规
                    if (size.getSizeid() == 3) {
                        prosize = size;
                    }

                }
            } else if (flag == 2) {
                //散装
                if (size.getSizeid() == 5) {
                    prosize = size;
                }
            }
        }
        // Null when no size in the set matches the flag, for example group 2 with no sizeid 5
        // entry.
        return prosize;
    }

    //showOnly为true时同步上架状态并刷新箱规图标，再把当前箱规写回商品
    private void updateProsizeSet(boolean showOnly) {
        //需要下架的互斥箱规的sizeid
        int ishow = 0;
        // When showOnly is true, the current size's ishow is mirrored into controller.isActive
        // (index = sizeid - 1) and ishow is set to the sizeid of its pair. Example: sizeid 1
        // switched on sets isActive[0] true, isActive[1] false and ishow 2, so the loop below
        // switches size 2 off.
        if (showOnly) {
            //当前上架控件被关闭或者打开，改变箱规的上架状态
            if (controller.getCurProsize().getSizeid() == 1) {
                if (controller.getCurProsize().getIshow() == 1) {
                    controller.isActive[0] = true;
                    controller.isActive[1] = false;
                    ishow = 2;
                } else {
                    controller.isActive[0] = false;
                    // A value of 0 targets no partner among sizeids 1 to 5, so switching a size
                    // off never touches its pair.
                    ishow = 0;
                }
            }
            if (controller.getCurProsize().getSizeid() == 2) {
                if (controller.getCurProsize().getIshow() == 1) {
                    controller.isActive[1] = true;
                    controller.isActive[0] = false;
                    ishow = 1;
                } else {
                    controller.isActive[1] = false;
                }
            }
            if (controller.getCurProsize().getSizeid() == 3) {
                if (controller.getCurProsize().getIshow() == 1) {
                    controller.isActive[2] = true;
                    controller.isActive[3] = false;
                    ishow = 4;
                } else {
                    controller.isActive[2] = false;
                }
            }
            if (controller.getCurProsize().getSizeid() == 4) {
                if (controller.getCurProsize().getIshow() == 1) {
                    controller.isActive[3] = true;
                    controller.isActive[2] = false;
                    ishow = 3;
                } else {
                    controller.isActive[3] = false;
                }
            }
            if (controller.getCurProsize().getSizeid() == 5) {
                // Sizeid 5 has no pair, so ishow stays 0 and only its own active flag changes.
                controller.isActive[4] = controller.getCurProsize().getIshow() == 1;
            }
            //更新箱规图标状态
            updateIconState();
        } else {
            // Field edits pass false so that no pair is switched off and no icon changes; only the
            // current size is written back.
            ishow = 0;
        }

        //将当前该显示的控件放入show set

        Set<Prosize> prosizeSet = controller.getCurProduct().getProsizes();
        // Rebuilds the set: the entry with the current sizeid is replaced by the controller's
        // current size object so its edits land in the product, and the partner named by ishow
        // gets ishow 0.
        Set<Prosize> showSet = new HashSet<>();
        for (Prosize size : prosizeSet) {
            if (Objects.equals(size.getSizeid(), controller.getCurProsize().getSizeid())) {
                showSet.add(controller.getCurProsize());
            } else {
                if (size.getSizeid() == ishow) {
                    size.setIshow(0);
                }
                showSet.add(size);
            }
        }
        // Replaces the product's size set with the rebuilt one, so the size objects the product
        // holds are the ones written here.
        controller.getCurProduct().setProsizes(showSet);
    }

    /**
     * Only the icon of the group being edited is refreshed; for groups 0 and 1 the icon shows
     * active when either size of the pair is active.
     */
    private void updateIconState() {
        if (prosizeFlag == 0) {
            //两个箱规只要有一个上架，则整件为激活状态
            if (controller.isActive[0] || controller.isActive[1]) {
                updateIcon(zjImg, R.drawable.zj);
            } else {
                updateIcon(zjImg, R.drawable.zj1);
            }
        } else if (prosizeFlag == 1) {
            if (controller.isActive[2] || controller.isActive[3]) {
                updateIcon(xbzImg, R.drawable.xbz);
            } else {
                updateIcon(xbzImg, R.drawable.xbz1);
            }
        } else {
            if (controller.isActive[4]) {
                updateIcon(szImg, R.drawable.sz);
            } else {
                updateIcon(szImg, R.drawable.sz1);
            }
        }
    }

    private void updateIcon(ImageView imageView, int drawableId) {
        imageView.setImageDrawable(ContextCompat.getDrawable(this, drawableId));
    }

    /**
     * On RESULT_OK the chosen ProductImg comes back under the "prodimg" extra; its img path is
     * stored on the product and loaded from the server base URL joined with "/".
     */
    private void registerSelectProdimg() {
        prodimgLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        ProductImg img = (ProductImg) data.getSerializableExtra("prodimg");
                        //更新商品图片
                        controller.getCurProduct().setImg(img.getImg());
                        Glide.with(this).load(controller.getGlobalParam().getHttpManager().getHttpUrl() + "/" + img.getImg()).fitCenter().into(prodImg);
                    }
                });
    }

    private void registerPhotoHandle() {
        mGalleryLauncher = registerForActivityResult(mGetPhotos, uri -> {
            // GetContent yields null when the picker is dismissed, and then nothing changes.
            if (uri != null) {
                // Shows the picked image right away from its Uri, before it is decoded and sent,
                // so the preview appears even if decoding later fails.
                Glide.with(this).load(uri).fitCenter().into(prodImg);
                ContentResolver resolver = getContentResolver();
                try (InputStream in = resolver.openInputStream(uri)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // decodeStream returns null for content it cannot decode as an image; the
                    // preview is kept but nothing is sent.
                    if (bitmap == null) {
                        return;
                    }
                    // Scales to exactly 200 by 200 pixels before encoding, shrinking the data sent
                    // to the controller.
                    Bitmap bitmap1 = compressImage(bitmap, 200, 200);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Quality 100 keeps the most detail the JPEG encoder allows for the already
                    // reduced image.
                    bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] bytes = stream.toByteArray();
                    // java.util.Base64 exists only from API 26 (Android O), so on older devices
                    // the picked image is previewed but never handed to the controller.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        String base64Image = Base64.getEncoder().encodeToString(bytes);
                        controller.editProductImage(true, base64Image);
                    }
                } catch (FileNotFoundException e) {
                    // A missing file for the Uri is rethrown unchecked from inside the result
                    // callback.
                    throw new RuntimeException(e);
                } catch (IOException ignored) {
                    // Closing the stream failed after the image was read.
                }
            }
        });
    }

    /**
     * Scales width and height independently, so aspect ratio is not kept. Example: an 800 by 400
     * bitmap gives scales 0.25 and 0.5 and comes out 200 by 200. Passing true asks createBitmap to
     * filter while scaling.
     */
    public static Bitmap compressImage(Bitmap bitmap, int newWidth, int newHeight) {
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / originalWidth;
        float scaleHeight = ((float) newHeight) / originalHeight;
        matrix.postScale(scaleWidth, scaleHeight);
        // A zero width or height would make the scale division infinite; the source bitmap is
        // assumed to have both sides at least 1.
        return Bitmap.createBitmap(bitmap, 0, 0, originalWidth, originalHeight, matrix, true);
    }

    /**
     * One watcher factory for all edit fields; the view argument decides which product or size
     * field receives the text. afterTextChanged also runs on setText, so text placed in these
     * fields from code flows back the same way.
     */
    private TextWatcher textWatcher(View view) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (view == titleEdit) {
                    // An empty title leaves the product's previous title in place.
                    if (!TextUtils.isEmpty(editable)) {
                        controller.getCurProduct().setTitle(editable.toString());
                    }
                } else if (view == expEdit) {
                    if (!TextUtils.isEmpty(editable)) {
                        try {
                            controller.getCurProduct().setExday(Integer.parseInt(editable.toString()));
                        } catch (NumberFormatException e) {
                            return;
                        }
                    } else {
                        // Clearing the field sets exday to 1, while text that does not parse as an
                        // integer leaves the previous value.
                        controller.getCurProduct().setExday(1);
                    }
                } else if (view == shownumEdit) {
                    if (!TextUtils.isEmpty(editable)) {
                        try {
                            controller.getCurProduct().setShownum(Integer.parseInt(editable.toString()));
                        } catch (NumberFormatException e) {
                            return;
                        }
                    }
                } else if (view == pnumEdit) {
                    if (!TextUtils.isEmpty(editable)) {
                        try {
                            // Unparseable text such as a lone "." or "-" returns early, so the
                            // model keeps its last valid number while the user is still typing.
                            controller.getCurProduct().setPnum(Double.parseDouble(editable.toString()));
                        } catch (NumberFormatException e) {
                            return;
                        }
                    }
                } else if (view == saleEdit) {
                    if (!TextUtils.isEmpty(editable)) {
                        controller.getCurProsize().setSalsize(editable.toString());
                        // Size-level fields are written to the controller's current size and then
                        // folded back into the product's set.
                        updateProsizeSet(false);
                    }
                } else if (view == commEdit) {
                    if (!TextUtils.isEmpty(editable)) {
                        controller.getCurProsize().setComm(editable.toString());
                        updateProsizeSet(false);
                    } else {
                        // Unlike the other fields, clearing the comment writes an empty string, so
                        // an empty memo can be saved.
                        controller.getCurProsize().setComm("");
                        updateProsizeSet(false);
                    }
                } else if (view == priceEdit) {
                    if (!TextUtils.isEmpty(editable)) {
                        try {
                            controller.getCurProsize().setPrice(Double.parseDouble(editable.toString()));
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // The write-back is only reached when parsing succeeded, so a bad number
                        // never triggers updateProsizeSet.
                        updateProsizeSet(false);
                    }
                } else if (view == weightEdit) {
                    if (!TextUtils.isEmpty(editable)) {
                        try {
                            controller.getCurProsize().setWeight(Double.parseDouble(editable.toString()));
                        } catch (NumberFormatException e) {
                            return;
                        }
                        updateProsizeSet(false);
                    }
                } else if (view == holdEdit) {
                    if (!TextUtils.isEmpty(editable)) {
                        try {
                            controller.getCurProsize().setThreshold(Double.parseDouble(editable.toString()));
                        } catch (NumberFormatException e) {
                            return;
                        }
                        updateProsizeSet(false);
                    }
                }
            }
        };
    }
}
