/*
 * A square 3×3 lottery board drawn directly on a Canvas. It has an outer rounded ring with dots in
 * two alternating colours, an inner frame, and nine cards with icons and text. The board size
 * comes from the screen's short side times sizeScale; it is fixed in init and reported unchanged
 * by onMeasure. onDraw both paints and drives the animation: advanceTick swaps the dot colours,
 * and checkStop moves tickCounter forward and schedules the next frame until it reaches
 * targetResult, after which SpinResultTask reports through the listener. A tap released on the
 * centre card calls onCenterClick, and startSpin sets the step target and starts the loop.
 */
package com.ralrotro.silent.lite.mvvm.cunsom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ralrotro.silent.lite.R;

import java.util.ArrayList;
import java.util.Random;

public class LotteryView extends View {

    private CenterClickListener centerClickListener;//中心点击事件

    private int boardSize; //总画板的尺寸
    private int screenWidth;//屏幕的宽度
    private int screenHeight;//屏幕的高度
    private Context context;
    /**
     * Static, so it is shared by every instance. readAttributes overwrites it, which means a
     * sizeScale given in one view's XML becomes the default for views created after it.
     */
    private static float sizeScale = 0.85f;//默认控件占屏幕短边的比例

    //最外层边框的宽度
    private int outerCircleWidth;

    //内层背景的颜色值
    private int innerCircleColor;

    //内层画笔
    private Paint innerPaint;

    //外层边框的背景颜色值
    private int outerCircleColor;

    //外层边框的画笔
    private Paint outerPaint;


    /**
     * 小圆形的半径大小
     */
    private int smallCircleRadius;


    /**
     * 绘制小圆的画笔，蓝色和黄色交替使用
     */
    private Paint smallCirclePaint;


    /**
     * 绘制文字的时候，画笔的颜色
     */
    private int innerTextColor;


    /**
     * 正常状态下的蓝色圆的背景颜色
     */
    private int blueCircleColor;


    /**
     * 正常状态下的黄色圆的背景颜色
     */
    private int yellowCircleColor;


    /***
     * 所有格子上的文字大小
     */
    private float innerTextSize;

    /**
     * 中心大格子上的文字大小，文字分上下两行绘制
     */
    private float innerBigTextSize;


    /**
     * 每个格子间的间距的大小
     */
    private int cardGap;

    /**
     * 九宫格的背景颜色
     */
    private int innerCardColor;




    /**
     * 中间格子的背景颜色
     */
    private int centerCardColor;

    /**
     * 每个格子的大小
     */
    private int cardSize;

    /**
     * 正常的状态下 要显示的文字的集合
     */
    private String[] cardTexts;

    /**
     * 九宫格上每个格子的位置，左右坐标和上下坐标
     */
    private ArrayList<Pair<Pair<Integer, Integer>, Pair<Integer, Integer>>> cardBounds;

    /**
     * 九宫格是否已经绘制过，首次绘制时记录9个格子的坐标，便于实现点击处理
     */
    private boolean cardsDrawn = false;

    /**
     * 要绘制的格子的图片
     */
    private int[] cardIcons;

    /**
     * 测量文字用的边界
     */
    private Rect textBounds = new Rect();

    /**
     * Its parity decides which dots are yellow. It is bumped on every idle frame, but only on
     * frames where tickCounter is a multiple of 8 while spinning.
     */
    private int spinTick;//边框小圆点颜色交替的计数器
    /**
     * Taken mod 9 by isHighlighted to choose the lit card. It is reset to 0 by SpinResultTask and
     * on detach, so every spin starts from card 0.
     */
    private int tickCounter;//转盘转动的步数计数

    /**
     * 是否已经生成过转盘的结果
     */
    private boolean spinRequested = false;

    /**
     * 是否是转盘中
     */
    private boolean spinning = false;

    /**
     * 转盘是否正在停止中
     */
    private boolean stopping = false;

    /**
     * 选中的时候要显示的结果
     */
    private String resultText = "";

    /**
     * 对话框对象
     */
    private AlertDialog dialog;

    /**
     * 生成转盘的结果
     */
    private int targetResult;

    public LotteryView(Context context) {
        this(context, null);
    }

    public LotteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Every constructor ends here, and init reads the attributes and resources before the first
     * measure.
     */
    public LotteryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }


    /**
     * 读取暴露的属性
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Both dot colours default to 0 (transparent), which init treats as unset and replaces
        // with resource colours; an explicitly transparent colour is replaced too.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LotteryView);
        blueCircleColor = typedArray.getColor(R.styleable.LotteryView_secondDotColor, 0x00000000);
        yellowCircleColor = typedArray.getColor(R.styleable.LotteryView_firstDotColor, 0x00000000);
        // 0 means no target yet, so the first tap on the centre card generates a random one.
        targetResult = typedArray.getInt(R.styleable.LotteryView_endStep, 0);
        // The fallback is the current static value, not a fixed constant.
        sizeScale = typedArray.getFloat(R.styleable.LotteryView_sizeScale, sizeScale);
        innerCardColor = typedArray.getColor(R.styleable.LotteryView_cardColor, Color.parseColor("#ffffff"));
        // The TypedArray must be recycled once its values have been read.
        typedArray.recycle();
    }

    /**
     * 绘制外层边框的内矩形框
     */
    private void drawOuterBorder(Canvas canvas) {

        // drawCards leaves innerPaint in a cell or text colour: the frame takes the inner background
        innerPaint.setColor(innerCircleColor);
        // Fills the area inside the ring band, inset by the ring width plus padding, which
        // drawOuterRing's clip left unpainted.
        canvas.drawRect(outerCircleWidth + getPaddingLeft()  , outerCircleWidth + getPaddingTop() , boardSize - outerCircleWidth - getPaddingRight() ,
                boardSize - outerCircleWidth - getPaddingBottom() , innerPaint);
    }

    /**
     * 绘制九宫格
     */
    private void drawCards(Canvas canvas) {
        // Cards are indexed 0..8 row by row, so index 4 is the centre and 8 is the bottom-right.
        for (int i = 0; i < 9; i++) {
            int cardCol = i % 3;//第几列，一共 0 1 2 列
            int cardRow = i / 3;//第几行，一共 0 1 2 行

            // Left edge = padding + ring + col cards + (col+1) gaps. With ring 40, cardSize 266,
            // gap 10 and no padding, column 2 gives 40+532+30 = 602, and its right edge is 868.
            int l = outerCircleWidth + cardSize * (cardCol) + cardGap * (cardCol + 1) + getPaddingLeft() ;
            int t = outerCircleWidth + cardSize * (cardRow) + cardGap * (cardRow + 1) + getPaddingTop() ;
            int r = l + cardSize;
            int b = t + cardSize;
            // Bounds are stored only on the first draw, so cardBounds holds exactly nine entries
            // in drawing order. cardIndexAt numbers them 1..9.
            if (!cardsDrawn) {
                cardBounds.add(new Pair<>(new Pair<>(l, r), new Pair<>(t, b)));
            }
            drawCard(canvas, l, t, r, b, i);
        }
        cardsDrawn = true;
    }

    /**
     * 绘制每个格子元素
     */
    private void drawCard(Canvas canvas, int l, int t, int r, int b, int i) {
        boolean selected = isHighlighted(i);
        innerPaint.setColor(innerCardColor);
        // The lit colour only shows while spinning; when idle, every outer card uses
        // innerCardColor.
        if (spinning && selected) {//在转动的时候，点亮的背景颜色
            innerPaint.setColor(outerCircleColor);
        }

        // The centre card always gets a light blue base, then an inset panel cardSize/9 smaller on
        // each side in centerCardColor, which leaves a border. For example, cardSize 90 gives a
        // 10px border.
        if (i == 4){
            innerPaint.setColor(Color.parseColor("#BBDEFB"));
        }
        canvas.drawRoundRect(l, t, r, b, 12, 12, innerPaint);
        if (i == 4) {
            innerPaint.setColor(centerCardColor);
            int margin = cardSize / 9;
            canvas.drawRoundRect(l + margin, t + margin, r - margin, b - margin, 12, 12, innerPaint);
        }
        int imageHeight = 0;
        // A 0 entry means no icon (the centre and last cards). The icon is centred horizontally
        // and sits cardSize/7 below the top; its height pushes the text down.
        if (cardIcons != null && cardIcons[i] != 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), cardIcons[i]);//获取资源图片
            imageHeight =  bitmap.getHeight();
            int imageLeftWidth = l + (cardSize - bitmap.getWidth()) / 2;//左边的空白距离
            canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), cardIcons[i]), imageLeftWidth, cardSize / 7 + t, innerPaint);
        }

        if (cardTexts != null && !TextUtils.isEmpty(cardTexts[i])) {
            // Cards 4 and 8 draw their text as two lines of two characters each, so those strings
            // need at least four characters or substring/drawText throws.
            if (i == 4 || i == 8) {
                innerPaint.setColor(i == 4 ? Color.parseColor("#ffffff") : innerTextColor);
                innerPaint.setTextSize(innerBigTextSize);
                // The width of the first two characters centres both lines. The second baseline
                // sits one text height plus cardSize/10 below the first.
                int tw = textWidth(cardTexts[i].substring(0, 2), innerPaint);
                int baseLine1 = t + cardSize / 4 +textHeight(cardTexts[i].substring(0, 2), innerPaint) - 8;
                int baseLine2 = t + cardSize / 4  +textHeight(cardTexts[i].substring(0, 2), innerPaint) * 2 +cardSize / 10 - 8;
                canvas.drawText(cardTexts[i], 0,2, l + (cardSize - tw) / 2,baseLine1, innerPaint);


                canvas.drawText(cardTexts[i] ,2,4, l + (cardSize - tw) / 2,baseLine2, innerPaint);
            }else{
                innerPaint.setColor(innerTextColor);
                innerPaint.setTextSize(innerTextSize);
                int tw = textWidth(cardTexts[i], innerPaint);
                // The baseline is placed below the icon height plus a quarter card, and the text
                // is centred using its measured bounds.
                int baseLine1 = t +imageHeight +cardSize / 4 + textHeight(cardTexts[i], innerPaint) - 10;
                canvas.drawText(cardTexts[i], l + (cardSize - tw) / 2, baseLine1, innerPaint);
            }

        }
    }

    /**
     * 绘制外层边框上的小圆点
     */
    private void drawDots(Canvas canvas) {

        // Flipping spinTick's parity swaps yellow and blue on every dot, which makes the ring
        // appear to blink.
        int oddPosition = spinTick % 2;

        //外层边框内侧可用于排列小圆点的长度
        int circleOuterDistance =  boardSize - outerCircleWidth * 2 - getPaddingLeft() - getPaddingRight() ;
        //上边的小圆点
        for (int i = 0; i < 10; i++) {
            if (i % 2 == oddPosition) {//黄色和蓝色交替填充
                smallCirclePaint.setColor(yellowCircleColor);
            } else {
                smallCirclePaint.setColor(blueCircleColor);
            }

            // Ten dots span the top. The gap between neighbours is (distance − 18r)/9 with integer
            // division. For example, distance 300 and r 5 give a gap of 23, so with a ring of 20
            // dot 9 lands at 20+207+90 = 317.
            int circleW = outerCircleWidth + (circleOuterDistance - smallCircleRadius * 2 * 9) /9 *i + smallCircleRadius * 2 * i + getPaddingLeft() ;

            // Centres the dot vertically in the top ring band: (ring − 2r)/2 + r is half the ring
            // width.
            int circleH =  (outerCircleWidth -  smallCircleRadius * 2) / 2 + smallCircleRadius + getPaddingTop() ;
            canvas.drawCircle(circleW, circleH, smallCircleRadius, smallCirclePaint);
        }

        //下边的小圆点
        for (int i = 0; i < 10; i++) {
            if (i % 2 == oddPosition) {//黄色和蓝色交替填充
                smallCirclePaint.setColor(yellowCircleColor);
            } else {
                smallCirclePaint.setColor(blueCircleColor);
            }

            int circleW = outerCircleWidth + (circleOuterDistance - smallCircleRadius * 2 * 9)/9 * i  + smallCircleRadius * 2 * i + getPaddingLeft() ;
            // Same centring as the top row, measured from the inner edge of the bottom ring band.
            int circleH = boardSize - outerCircleWidth + (outerCircleWidth - smallCircleRadius * 2) / 2 + smallCircleRadius - getPaddingBottom()  ;
            canvas.drawCircle(circleW, circleH, smallCircleRadius, smallCirclePaint);
        }

        //左边的小圆点

        for (int i = 0; i < 9; i++) {
            if (i % 2 == ((oddPosition == 0) ? 1 : 0)) {//这边从第2个小圆点开始进行绘制，所以此处需要取反
                smallCirclePaint.setColor(yellowCircleColor);
            } else {
                smallCirclePaint.setColor(blueCircleColor);
            }

            //横坐标是固定的
            int circleW =  outerCircleWidth / 2 + getPaddingLeft() ;

            // Nine dots start two ring widths down and step like the rows, leaving the corner
            // spots to the top and bottom rows.
            int circleH = outerCircleWidth + outerCircleWidth + (circleOuterDistance - smallCircleRadius * 2 * 9)/9 *i  + smallCircleRadius * 2 * i + getPaddingTop() ;

            canvas.drawCircle(circleW, circleH, smallCircleRadius, smallCirclePaint);
        }


        //右边的小圆点
        for (int i = 0; i < 9; i++) {
            // The right column uses the un-inverted parity, unlike the left column.
            smallCirclePaint.setColor(i % 2 == oddPosition ? yellowCircleColor : blueCircleColor);

            int circleW = boardSize - outerCircleWidth / 2  - getPaddingRight()  ;
            int circleH = outerCircleWidth * 2 + (circleOuterDistance - smallCircleRadius * 2 * 9)/9 *i + smallCircleRadius * 2 * i + getPaddingTop() ;
            canvas.drawCircle(circleW, circleH, smallCircleRadius, smallCirclePaint);
        }

    }

    /**
     * 绘制外层边框
     */
    private void drawOuterRing(Canvas canvas) {
        // save/restore keeps the DIFFERENCE clip from affecting anything drawn after the ring.
        canvas.save();//保存画布状态
        int l = outerCircleWidth + getPaddingLeft();
        int t = outerCircleWidth + getPaddingTop() ;
        int r = boardSize - outerCircleWidth - getPaddingRight() ;
        int b = boardSize - outerCircleWidth - getPaddingBottom();
        // Excludes the inner rectangle, so the rounded fill on the next line only paints the ring
        // band.
        canvas.clipRect(l, t, r, b, Region.Op.DIFFERENCE);
        canvas.drawRoundRect(getPaddingLeft(), getPaddingTop(), boardSize - getPaddingRight() , boardSize - getPaddingBottom() ,18, 18, outerPaint);//对边框进行切割后的剩余区域的填充
        canvas.restore();//切割后，把画布恢复图层，便于切割其他的元素
    }

    /**
     * 获取文字的高度
     */
    private int textHeight(String text, Paint paint) {
        // Uses glyph bounds rather than font metrics, and overwrites the shared textBounds on each
        // call.
        paint.getTextBounds(text, 0, text.length(), textBounds);
        return textBounds.height();
    }

    /**
     * 获取文字的宽度
     */
    private int textWidth(String text, Paint paint) {
        paint.getTextBounds(text, 0, text.length(), textBounds);
        return textBounds.width();
    }

    /**
     * 根据x和y的坐标获取点击的位置，从1开始，未命中返回0
     */
    private int cardIndexAt(int x, int y) {
        // Returns the 1-based position in cardBounds order, so the centre card is 5. It returns 0
        // before the first draw (the list is still empty), or when a point falls on an edge or in
        // a gap, since the comparisons are strict.
        if (cardBounds != null) {
            int index = 1;
            for (Pair<Pair<Integer, Integer>, Pair<Integer, Integer>> p : cardBounds) {
                //每个格子的左右坐标和上下坐标
                if (x > p.first.first && x < p.first.second &&
                        y > p.second.first && y < p.second.second) {
                    return index;
                }
                index++;
            }
        }
        return 0;
    }

    /**
     * readAttributes must run first, because boardSize depends on the sizeScale it may set.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        readAttributes(context, attrs);//读取外部属性
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        float screenSize =  screenWidth < screenHeight ? screenWidth :screenHeight;
        // For example, a 1080×1920 screen at 0.85 gives 918.
        boardSize = (int) (screenSize * sizeScale);
        innerTextSize = context.getResources().getDimension(R.dimen.lotteryview_inner_card_text_size);//内部卡片的文字的尺寸大小
        innerBigTextSize = context.getResources().getDimension(R.dimen.lotteryview_inner_card_big_text_size);
        outerCircleWidth = (int) context.getResources().getDimension(R.dimen.lotteryview_outer_circle_width);//外层边框的宽度
        cardGap = (int) context.getResources().getDimension(R.dimen.lotteryview_inner_card_blank);//每个小格子之间的间隔
        // Three cards plus four gaps fill the inner width. With 918, a ring of 40, a gap of 10 and
        // no padding: (918−80−40)/3 = 266. Padding is read once here, so a later setPadding does
        // not resize the cards.
        cardSize = (boardSize - getPaddingLeft() - getPaddingRight() - outerCircleWidth * 2 - cardGap * 4) / 3;//格子的尺寸
        smallCircleRadius = (int) context.getResources().getDimension(R.dimen.lotteryview_outer_small_circle_radius);//边框上小圆的半径
        innerTextColor = context.getResources().getColor(R.color.inner_card_text_color);//文字的颜色
        centerCardColor = context.getResources().getColor(R.color.center_card_bg_color);//中间格子的背景颜色

        outerCircleColor = context.getResources().getColor(R.color.outer_circle_bg_color);//外层边框的背景颜色
        //外层边框的画笔
        outerPaint = new Paint();
        outerPaint.setColor(outerCircleColor);
        outerPaint.setAntiAlias(true);
        outerPaint.setStrokeWidth(outerCircleWidth);
        outerPaint.setStyle(Paint.Style.FILL);


        // A 0 colour from the attributes means unset, and the resource colour is used instead.
        blueCircleColor = blueCircleColor == 0x00000000 ? context.getResources().getColor(R.color.small_circle_color_blue) : blueCircleColor;
        yellowCircleColor = yellowCircleColor == 0x00000000 ? context.getResources().getColor(R.color.small_circle_color_yellow) : yellowCircleColor;


        smallCirclePaint = new Paint();
        smallCirclePaint.setColor(blueCircleColor);
        smallCirclePaint.setAntiAlias(true);
        outerPaint.setStyle(Paint.Style.FILL);

        //内层背景的颜色
        innerCircleColor = context.getResources().getColor(R.color.inner_circle_bg_color);
        innerPaint = new Paint();
        innerPaint.setAntiAlias(true);
        innerPaint.setColor(innerCircleColor);
        innerPaint.setStyle(Paint.Style.FILL);


        // Filled by drawCards on the first draw.
        cardBounds = new ArrayList<>();

        initData();
    }

    /**
     * 初始化需要显示的数据
     */
    private void initData() {
        // Indexed like the cards, row by row, with 0 meaning no icon.
        cardIcons = new int[]{R.mipmap.ic_xuezha, R.mipmap.ic_vip, R.mipmap.ic_xueba,
                R.mipmap.ic_vip, 0/*中间格子没有图片*/, R.mipmap.ic_vip, R.mipmap.ic_xueshen,
                R.mipmap.ic_vip, 0/*最后一个格子没有图片*/};//数组的下标按从左到右、从上到下的绘制顺序排列

        // Needs at least nine entries, because drawCard and SpinResultTask index it by card
        // position.
        cardTexts = context.getResources().getStringArray(R.array.jifeng_array_info);//每个格子上显示的文字
    }


    /**
     * Runs at the end of every onDraw. While spinning, each frame adds one step and schedules
     * another frame 50 ms later. When tickCounter equals targetResult, the stopping flag stops
     * further steps and keeps the result task from being posted twice during the final redraw.
     */
    private void checkStop() {
        if (spinning && !stopping) {
            if (tickCounter == targetResult) {//到达指定位置就停止下来
                stopping = true;
                postInvalidate();
                postDelayed(new SpinResultTask(targetResult), 300);//延迟回调转盘结果
                return;
            }

            tickCounter++;
            postInvalidateDelayed(50);//转盘转动的时间间隔是50毫秒
        }
    }

    /**
     * While idle, each draw schedules the next one 800 ms later, which keeps the blinking loop
     * going. While spinning, the 50 ms loop from checkStop drives the frames, and the dots change
     * on every eighth step.
     */
    private void advanceTick() {//小圆点
        if (spinning) {
           if( tickCounter % 8 == 0){
               spinTick++;
           }
        } else {
            spinTick++;
            postInvalidateDelayed(800);//小圆点的更新频率
        }
    }


    /**
     * Posted 300 ms after the wheel reaches its target. It clears the spin state and reports the
     * outcome.
     */
    private class SpinResultTask implements Runnable {

        int resultIndex;

        public SpinResultTask(int resultIndex) {
            this.resultIndex = resultIndex;
        }

        @Override
        public void run() {
            // Returning tickCounter to 0 is what makes the next spin start from card 0.
            tickCounter = 0;
            stopping = false;

            // Maps the step to a card using the same clockwise table as isHighlighted: 3→5, 4→8,
            // 5→7, 7→3.
            int realResult = resultIndex % 9;
            String result = cardTexts[realResult];
            if (realResult == 3) {
                result = cardTexts[5];
            }
            if (realResult == 4) {
                result = cardTexts[8];
            }
            if (realResult == 5) {
                result = cardTexts[7];
            }
            if (realResult == 7) {
                result = cardTexts[3];
            }
            // Called without a null check, so a listener must be set before a spin ends. It
            // receives the text passed to startSpin.
            centerClickListener.onSpinResult(resultText);//回调结果
            spinning = false; //最后才能把spinning 改为false
            invalidate(); // clears the lit cell and starts the idle blinking again
        }
    }

    /**
     * 判断当前位置是否被点亮
     */
    private boolean isHighlighted(int position) {
        // Steps 0..7 of each group of nine light the outer cards clockwise: 0,1,2,5,8,7,6,3. Step
        // 8 lights nothing, and the centre card 4 is never lit. For example, tickCounter 22 gives
        // 4, which lights card 8.
        int index = tickCounter % 9;//现在转动到的位置
        if (index == 0 && position == 0 ||
                index == 1 && position == 1 ||
                index == 2 && position == 2 ||
                index == 6 && position == 6 ||
                index == 3 && position == 5 ||
                index == 4 && position == 8 ||
                index == 5 && position == 7 ||
                index == 7 && position == 3) {//按顺时针方向映射到格子
            return true;
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing spinning stops checkStop from scheduling more steps after the view leaves the
        // window.
        spinning = false;
        spinTick = 0;
        tickCounter = 0;
        spinRequested = false;
    }

    /**
     * The order matters: ring, then dots on it, then the inner frame, then cards on top. The two
     * tick calls afterwards schedule the next frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        /**********从外到内进行依次绘制元素************/
        drawOuterRing(canvas);//绘制外层边框
        drawDots(canvas);//绘制边框上的小圆点
        drawOuterBorder(canvas);//绘制九宫格的外边框
        drawCards(canvas);//绘制九宫格
        advanceTick();//更新小圆点的计数
        checkStop();//判断转动是否真正的停止

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always reports a boardSize square.
        setMeasuredDimension(boardSize, boardSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                int index = cardIndexAt(x, y);//根据点击的坐标获取选中的区域是哪个
                // Only a release over the centre card (index 5) acts; other touches are still
                // consumed by returning true.
                if (index != 5) {//未点中中间格子的时候不处理
                    return true;
                }

                // Generates a fresh target when none is set, and on every later tap once
                // spinRequested is true. The target is k*9 + m with k in 1..9 and m in 0..8, so it
                // ranges from 9 to 89; for example, k=3 and m=4 give 31.
                if (spinRequested || targetResult == 0) {
                    Random random = new Random();
                    targetResult = random.nextInt(9)+1 ;
                    targetResult = targetResult *9  + new Random().nextInt(9);//生成停在的位置
                    spinRequested = true;

                }
                //点中的是九宫格的第5个元素
                centerClickListener.onCenterClick();//点击的时候进行回调，开始启动
                break;
        }
        return true;
    }

    /**
     * 设置点击事件
     */
    public void setOnCenterClickListener(CenterClickListener listener) {
        this.centerClickListener = listener;
    }

    /**
     * 开始转盘
     */
    public void startSpin(int num, String result) {
        // Adding 45 gives five full rounds of nine steps before landing. For example, num 4 gives
        // 49, and 49 % 9 = 4 lights card 8.
        targetResult = num + 45;//转盘要转动的格子数
        resultText = result;
        // invalidate starts the 50 ms step loop, because checkStop now sees spinning.
        spinning = true;
        invalidate();
    }


}
