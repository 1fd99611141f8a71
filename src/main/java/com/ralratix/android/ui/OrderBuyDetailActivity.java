/*
 * Shows the details of one purchased order. It reads an order summary from the launching Intent,
 * fetches the full order on a background thread and hands it to a main-thread Handler, which fills
 * the views. From the order's state code it chooses a status label, a button background, and
 * whether the shipping-info block or the ticket QR block is visible. Each ticket gets a row with a
 * QR code built by makeQRImage. initView must run before initData, because the worker thread reads
 * userBean and bean, which initView fills. A tap on okTxt posts a receipt request, and on success
 * the handler greys the button.
 */
package com.ralratix.android.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.ralratix.android.R;
import com.ralratix.android.adapter.OrderAdapter;
import com.ralratix.android.bean.BaseBean;
import com.ralratix.android.bean.ProductGoodBean;
import com.ralratix.android.bean.TicketBean;
import com.ralratix.android.bean.UserInfoBean;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.Constant;
import com.ralratix.android.util.JsonUtil;
import com.ralratix.android.view.XCRoundImageViewByXfermode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Random;

public class OrderBuyDetailActivity extends BaseActivity implements View.OnClickListener {
    View back;
    private ImageLoader imageLoader;
    private TextView titleTxt;
    private TextView despTxt;
    private TextView stateTxt;
    private TextView okTxt;
    private ConnectUtil connUtil;
    private UserInfoBean userBean;
    private OrderAdapter orderAdapter;
    private TextView rightTxt;
    private XCRoundImageViewByXfermode itemImg;
    /**
     * Order summary taken from the Intent extra "bean". Only its RID is used, as the key for both
     * the detail fetch and the receipt request.
     */
    ProductGoodBean bean;
    
    private TextView rqText;
    private TextView kcText;
    private TextView tcText;
    private TextView sjrTxt;
    private TextView addrTxt;
    private TextView phoneText;
    private TextView bzText;
    private String type;
    /**
     * Full order parsed from the ORDER_GOODS response. It is written on the worker thread and read
     * on the main thread by the handler and onClick. It stays null until a non-empty response
     * arrives, which is why onClick checks it before use.
     */
    private ProductGoodBean goodBean;
    /**
     * Holds one inflated ticket row per TicketBean and is emptied and refilled by initTicket.
     */
    private LinearLayout qrContainer;
    private View qrLayout;
    private View infoLayout;
    private View serviceImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_orderbuy_detail);
        // initView fills userBean and bean, which the thread started by initData dereferences, so
        // this order must be kept.
        initView();
        initData();
    }

    /**
     * The Handler is built with no Looper argument while the activity is constructed on the main
     * thread, so handleMessage runs on the main thread and may touch views. Message 2 means the
     * order has been fetched, and message 20 means the receipt was confirmed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 2:
                    if (goodBean != null) {
                        imageLoader.displayImage(goodBean.getAImg(), itemImg);
                        titleTxt.setText(goodBean.getAName());
                        despTxt.setText("购买时间:" + goodBean.getBuyTime());

                        // The default is the shipping-info block. States 10, 20, 50, 51, 60, 61,
                        // 90 and 91 switch to the QR block. States 21, 30, 31 and 40 keep the info
                        // block. Any other code leaves the label and button background as the
                        // layout set them.
                        infoLayout.setVisibility(View.VISIBLE);
                        qrLayout.setVisibility(View.GONE);
                        // Every branch calls equals on getRState(), so the parsed order must carry
                        // a non-null state.
                        if (goodBean.getRState().equals("10")) {// 未支付
                            stateTxt.setText("未支付");
                            okTxt.setBackgroundResource(R.drawable.round_shape_gray4);
                            infoLayout.setVisibility(View.GONE);
                            qrLayout.setVisibility(View.VISIBLE);
                        } else if (goodBean.getRState().equals("20")) {// 可使用
                            stateTxt.setText("可使用");
                            infoLayout.setVisibility(View.GONE);
                            qrLayout.setVisibility(View.VISIBLE);
                            okTxt.setBackgroundResource(R.drawable.round_shape_gray4);
                        } else if (goodBean.getRState().equals("21")) {// 待发货
                            stateTxt.setText("待发货");
                            okTxt.setBackgroundResource(R.drawable.round_shape_orage);
                        } else if (goodBean.getRState().equals("30")) {// 已发货
                            stateTxt.setText("已发货");
                            okTxt.setBackgroundResource(R.drawable.round_shape_orage);
                        } else if (goodBean.getRState().equals("31")) {// 部分发货
                            stateTxt.setText("部分发货");
                            okTxt.setBackgroundResource(R.drawable.round_shape_orage);
                        } else if (goodBean.getRState().equals("40")) {// 已收货
                            stateTxt.setText("已收货");
                            okTxt.setBackgroundResource(R.drawable.round_shape_gray4);
                        } else if (goodBean.getRState().equals("50")) {// 已核销
                            stateTxt.setText("已核销");
                            okTxt.setBackgroundResource(R.drawable.round_shape_gray4);
                            infoLayout.setVisibility(View.GONE);
                            qrLayout.setVisibility(View.VISIBLE);
                        } else if (goodBean.getRState().equals("51")) {// 部分核销
                            stateTxt.setText("部分核销");
                            okTxt.setBackgroundResource(R.drawable.round_shape_gray4);
                            infoLayout.setVisibility(View.GONE);
                            qrLayout.setVisibility(View.VISIBLE);
                        } else if (goodBean.getRState().equals("60")) {// 已过期
                            stateTxt.setText("已过期");
                            okTxt.setBackgroundResource(R.drawable.round_shape_gray4);
                            infoLayout.setVisibility(View.GONE);
                            qrLayout.setVisibility(View.VISIBLE);
                        } else if (goodBean.getRState().equals("90")) {// 已退款
                            stateTxt.setText("已退款");
                            okTxt.setBackgroundResource(R.drawable.round_shape_gray4);
                            infoLayout.setVisibility(View.GONE);
                            qrLayout.setVisibility(View.VISIBLE);
                        } else if (goodBean.getRState().equals("91")) {// 部分退款
                            stateTxt.setText("部分退款");
                            okTxt.setBackgroundResource(R.drawable.round_shape_gray4);
                            infoLayout.setVisibility(View.GONE);
                            qrLayout.setVisibility(View.VISIBLE);
                        } else if (goodBean.getRState().equals("61")) {// 部分过期
                            stateTxt.setText("部分过期");
                            okTxt.setBackgroundResource(R.drawable.round_shape_gray4);
                            infoLayout.setVisibility(View.GONE);
                            qrLayout.setVisibility(View.VISIBLE);
                        }

                        // Clickability is only touched for the shipping states: 40 disables the
                        // button, and 21, 30 and 31 enable it. onClick filters by state again, so
                        // a tap in any other state sends nothing.
                        if (goodBean.getRState().equals("21") || goodBean.getRState().equals("30") || goodBean.getRState().equals("31") || goodBean.getRState().equals("40")) {
                            if (goodBean.getRState().equals("40")) {
                                okTxt.setClickable(false);
                            } else {
                                okTxt.setClickable(true);
                            }
                        }

                        tcText.setText(goodBean.getAName());
                        rqText.setText(goodBean.getPTime());
                        // Builds price, unit and count into one line; for example, price 12.5,
                        // unit "box" and count 3 give "¥12.5/box*3".
                        kcText.setText("¥" + goodBean.getGPrice() + "/" + goodBean.getGUnit() + "*" + goodBean.getGCount());
                        // The recipient is optional; without it the three text views keep their
                        // layout text.
                        if (goodBean.getRecipienter() != null) {
                            sjrTxt.setText("收件人:" + goodBean.getRecipienter().getName());
                            phoneText.setText("电话:" + goodBean.getRecipienter().getPhone());
                            addrTxt.setText("收货地址:" + goodBean.getRecipienter().getAddress());
                        }

                        // Ticket rows are rebuilt only when the list is non-empty, so an order
                        // without tickets shows an empty QR block.
                        if (goodBean.getTicket() != null && goodBean.getTicket().size() > 0) {
                            initTicket(goodBean.getTicket());
                        }

                    }
                    break;

                // Only the background changes here; goodBean keeps its old state, so another tap
                // on okTxt passes the state check in onClick and posts the request again.
                case 20:
                    okTxt.setBackgroundResource(R.drawable.round_shape_gray4);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fetches the order off the main thread, because ConnectUtil.post is a blocking network call.
     * On an empty response no message is sent and the screen keeps its initial layout.
     */
    private void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                // getUid() is preferred, and getUID() is the fallback when it is empty.
                if (!TextUtils.isEmpty(userBean.getUid())) {
                    map.put("uid", userBean.getUid());
                } else {
                    map.put("uid", userBean.getUID());
                }
                map.put("RID", bean.getRID());
                String result = ConnectUtil.post(Constant.ORDER_GOODS, map);
                if (!TextUtils.isEmpty(result)) {
                    // goodBean is assigned before the message is sent, so the handler sees the
                    // parsed value.
                    goodBean = JsonUtil.getProductOrderInfo(result);
                    Message msg = Message.obtain();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }
        }).start();

    }

    private void initView() {
        // userBean must be set before initData and request run, since both read it on their worker
        // threads.
        userBean = AndroidUtils.getUserInfo(this);
        back = findViewById(R.id.backImg);
        back.setOnClickListener(this);
        connUtil = ConnectUtil.getInstance();
        imageLoader = ImageLoader.getInstance();
        itemImg = (XCRoundImageViewByXfermode) findViewById(R.id.itemImg);
        itemImg.setType(2);
        itemImg.setRoundBorderRadius(20);
        titleTxt = (TextView) findViewById(R.id.titleTxt);
        despTxt = (TextView) findViewById(R.id.despTxt);
        stateTxt = (TextView) findViewById(R.id.stateTxt);

        tcText = (TextView) findViewById(R.id.tcText);
        rqText = (TextView) findViewById(R.id.rqText);
        kcText = (TextView) findViewById(R.id.kcText);
        sjrTxt = (TextView) findViewById(R.id.sjrTxt);
        phoneText = (TextView) findViewById(R.id.phoneText);
        addrTxt = (TextView) findViewById(R.id.addrTxt);
        okTxt = (TextView) findViewById(R.id.okTxt);
        okTxt.setOnClickListener(this);
        rightTxt = (TextView) findViewById(R.id.rightTxt);
        // The launching Intent must carry a ProductGoodBean under "bean"; initData and request
        // dereference it without a null check.
        bean = (ProductGoodBean) getIntent().getSerializableExtra("bean");

        rightTxt.setText(getString(R.string.rightTip));
        bzText = (TextView) findViewById(R.id.bzText);

        infoLayout = findViewById(R.id.infoLayout);
        // These starting visibilities match the handler's defaults, so the info block shows while
        // the order loads.
        infoLayout.setVisibility(View.VISIBLE);

        qrLayout = findViewById(R.id.qrLayout);
        qrLayout.setVisibility(View.GONE);
        qrContainer = (LinearLayout) findViewById(R.id.qrContainer);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImg:
                AndroidUtils.activityFinish(this);
                break;
            case R.id.okTxt:
                // order details may not have loaded yet
                if (goodBean != null && (goodBean.getRState().equals("21") || goodBean.getRState().equals("30") || goodBean.getRState().equals("31"))) {
                    request();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts to ORDER_RECEIVER with the same uid fallback and RID as initData. Message 20 is sent
     * only when the parsed BaseBean reports error code "0". An empty response, a null BaseBean or
     * any other code gives no feedback on screen.
     */
    public void request() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                if (!TextUtils.isEmpty(userBean.getUid())) {
                    map.put("uid", userBean.getUid());
                } else {
                    map.put("uid", userBean.getUID());
                }
                map.put("RID", bean.getRID());
                String result = ConnectUtil.post(Constant.ORDER_RECEIVER, map);
                if (!TextUtils.isEmpty(result)) {
                    BaseBean baseBean = JsonUtil.getBaseBean(result);
                    if (baseBean != null && baseBean.getErrorCode().equals("0")) {
                        Message msg = Message.obtain();
                        msg.what = 20;
                        handler.sendMessage(msg);
                    }
                }
            }
        }).start();
    }

    /**
     * removeAllViews runs first, so calling this again replaces the rows instead of appending
     * duplicates.
     */
    protected void initTicket(ArrayList<TicketBean> ticket) {
        if (ticket != null && ticket.size() > 0) {
            qrContainer.removeAllViews();
            for (int i = 0; i < ticket.size(); i++) {
                qrContainer.addView(getView(ticket.get(i)));
            }
        }
    }

    /**
     * Builds one ticket row: the code text, a square QR bitmap of that code, and a yhqTxt
     * overlay-sized view shown only when the ticket state is "1". The inflate call passes a null
     * parent, so the row's own root layout params are not applied until addView attaches it.
     */
    public View getView(TicketBean tbean) {
        LayoutInflater inflater =
                (LayoutInflater) LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.ticket, null);
        TextView codeTxt = (TextView) v.findViewById(R.id.codeTxt);
        codeTxt.setText(tbean.getTicketCode());
        ImageView qrImg = (ImageView) v.findViewById(R.id.qrImg);
        TextView yhqTxt = (TextView) v.findViewById(R.id.yhqTxt);

        // The icon_qr drawable is decoded again for every ticket and passed in as the centre logo.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_qr);
        try {
            DisplayMetrics dm = AndroidUtils.getDisplayMetrics(this);
            // The side length is the screen width minus 20dp on each side; for example, a 1080 px
            // screen at density 3 gives 1080 - 60*2 = 960 px.
            int wh=dm.widthPixels-AndroidUtils.dip2pxInt(this, 20.0F)*2;
            qrImg.setImageBitmap(makeQRImage(bmp, tbean.getTicketCode(),wh,wh));
            
            // yhqTxt is given the same square size as the QR image.
            yhqTxt.setWidth(wh);
            yhqTxt.setHeight(wh);
           
            // getTicketState() must be non-null, since equals is called on it.
            if (tbean.getTicketState().equals("1")) {
                yhqTxt.setVisibility(View.VISIBLE);
            } else {
                yhqTxt.setVisibility(View.GONE);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return v;
    }

    /**
     * 生成二维码 要转换的地址或字符串,可以是中文
     * 
     * @param logoBmp
     * @param content
     * @param QR_WIDTH
     * @param QR_HEIGHT
     * @return
     */
    @SuppressWarnings("unused")
    public static Bitmap makeQRImage(Bitmap logoBmp, String content,
            int QR_WIDTH, int QR_HEIGHT) throws WriterException {
        // Encodes content into a BitMatrix at the requested pixel size, paints it into an ARGB
        // pixel array, draws the logo scaled into the centre, and returns the bitmap. It returns
        // null when encoding fails, when a dimension is zero, or when drawing the logo fails.
        try {
            // 配置参数
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            // UTF-8 lets non-ASCII content be encoded. Level H is the highest error-correction
            // level in the QR standard, which helps the code stay readable with the logo covering
            // its centre.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 容错级别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 设置空白边距的宽度
            hints.put(EncodeHintType.MARGIN, 2); // default is 4
            hints.put(EncodeHintType.MAX_SIZE, 350);
            hints.put(EncodeHintType.MIN_SIZE, 100);

            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            final BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);

            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // Every dark module gets this one colour whatever quadrant it falls in, and light
            // modules are opaque white. Pixels exactly on the midlines fall into the final else
            // branch and get the same colour.
            int color = Color.parseColor("#FF8C00");
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        if (x < QR_WIDTH / 2 && y < QR_HEIGHT / 2) {
                            pixels[y * QR_WIDTH + x] = color;
                            int r = new Random().nextInt();
                            String rc = Integer.toHexString(r);
                        } else if (x < QR_WIDTH / 2 && y > QR_HEIGHT / 2) {
                            pixels[y * QR_WIDTH + x] = color;
                        } else if (x > QR_WIDTH / 2 && y > QR_HEIGHT / 2) {
                            pixels[y * QR_WIDTH + x] = color;
                        } else {
                            pixels[y * QR_WIDTH + x] = color;
                        }

                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);

            // The stride is QR_WIDTH, matching the row-major index y * QR_WIDTH + x used to fill
            // the array.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

            // logo-start//
            int logoWidth = logoBmp.getWidth();
            int logoHeight = logoBmp.getHeight();
            // A zero size returns null, and a logo with no pixels returns the plain QR without
            // drawing.
            if (QR_WIDTH == 0 || QR_HEIGHT == 0)
                return null;
            if (logoWidth == 0 || logoHeight == 0)
                return bitmap;
            // 计算图片的缩放值
            float scaleFactor = QR_WIDTH * 1.0f / 4 / logoWidth;

            try {
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(bitmap, 0, 0, null);
                // The scale pivots on the bitmap centre, so the logo drawn centred at its natural
                // size grows about that same point. With 960 and 120 it is drawn from 420 to 540
                // and ends up spanning 360 to 600 px, still centred.
                canvas.scale(scaleFactor, scaleFactor, QR_WIDTH / 2, QR_HEIGHT / 2);
                canvas.drawBitmap(logoBmp, (QR_WIDTH - logoWidth) / 2,
                        (QR_HEIGHT - logoHeight) / 2, null);
                canvas.save(Canvas.ALL_SAVE_FLAG);
                canvas.restore();
            } catch (Exception e) {
                // A drawing failure discards the whole QR, and the caller receives null.
                bitmap = null;
                e.getStackTrace();
            }
            // logo-end//
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

}
