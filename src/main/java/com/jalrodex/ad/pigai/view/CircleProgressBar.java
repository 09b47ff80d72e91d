/*
 * Draws a circular progress ring: a gray full circle, with a coloured arc over it that starts at
 * twelve o'clock and sweeps clockwise in proportion to progress over maxProgress. The centre shows
 * either the progress number with a smaller unit label, or a caller-set text. setProgressText and
 * the setProgress methods store their value and ask for a redraw. setMaxProgress takes effect only
 * on the next draw.
 */
package com.jalrodex.ad.pigai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {
	private int maxProgress = 30;
	private int progress = 2;
	private int progressStrokeWidth = 3;
	private String myText;
	RectF oval =new RectF();
	Paint paint = new Paint();

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	} 

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		/* 取得宽度 */
		int width = this.getWidth();
		int height = this.getHeight();
		// Uses the shorter side for both sizes, so a non-square view draws its circle anchored at
		// the top-left, not centred.
		if (width != height) {
			int min = Math.min(width, height);
			width = min;
			height = min;
		}
		paint.setAntiAlias(true);   
		/* 设置画笔颜色 */
		paint.setColor(Color.GRAY);     
		/* 统一背景颜色 */
		canvas.drawColor(Color.TRANSPARENT);  
		/* 设置宽度 */
		paint.setStrokeWidth(progressStrokeWidth);   
		/* 设置空心 */
		paint.setStyle(Style.STROKE);   
		// Insets the oval by half the stroke width plus 2 px, so the stroked ring is not clipped
		// at the view's edges.
		oval.left = progressStrokeWidth/2+2;     //左上角x
		oval.top = progressStrokeWidth/2+2;                                     //左上角y
		oval.right = width-progressStrokeWidth/2-2;      
		oval.bottom = height-progressStrokeWidth/2-2;  
		/* 画一个空心圆 */
		canvas.drawArc(oval, -90, 360, false, paint);  
		// The arc's sweep is 360 * progress / maxProgress; with the defaults 2 and 30 that is 24
		// degrees. The float cast keeps integer division from cutting it to 0.
		paint.setColor(Color.rgb(0x15,0xf0,0xd0));   
		/* 画圆弧 */
		canvas.drawArc(oval, -90, 360 * ((float)progress/maxProgress), false, paint);  
		paint.setStrokeWidth(1);   
		/* 画出分数 */
		String text = progress+"";  
		String textScore="分";
		// While myText is non-null, the number is not drawn; setProgressText(null) brings it back.
		// With height 200 the text size is 75 and the baseline is at 125.
		if(myText!=null){
			paint.setColor(Color.GRAY);  
			/* 设置字体大小 */
			int textHeight = height/2;                      //height是最外层矩形的高
			paint.setTextSize(textHeight*3/4);   
			/* 测量字体宽度，我们需要根据字体的宽度设置在圆环中间 */
			int textWidth = (int) paint.measureText(myText, 0, myText.length());                 
			paint.setStyle(Style.FILL); 
			canvas.drawText(myText, width / 2 - textWidth/2, height / 2+textHeight/4, paint);;
		}else{
			paint.setColor(Color.rgb(0x15,0xf0,0xd0));  
			/* 设置字体大小 */
			int textHeight = height/2;                      //height是最外层矩形的高
			paint.setTextSize(textHeight);   
			/* 测量字体宽度，我们需要根据字体的宽度设置在圆环中间 */
			int textWidth = (int) paint.measureText(text, 0, text.length());                 
			paint.setStyle(Style.FILL); 
			canvas.drawText(text, width / 2 - textWidth/2, height / 2, paint);
			// The unit label is half the number's size and sits below it. Its x offset depends on
			// whether the number has one digit or more.
			paint.setTextSize(textHeight/2);
			if(text.length()<2){
				canvas.drawText(textScore, width / 2 - textWidth*2/5, height / 2+textHeight*2/3, paint);
			}else{
				canvas.drawText(textScore, width / 2 - textWidth/5, height / 2+textHeight*2/3, paint);
			}
		}
	}
	public int getMaxProgress() {
		return maxProgress;
	}
	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}
	/**
	 * Also sets progress to 0, so the arc is empty and only the text shows.
	 */
	public void setProgressText(String s) {
		this.myText = s;
		progress=0;
		invalidate();
	}
	/**
	 * 此方法必须在主线程中运行
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}
	/**
	 * 此方法可以在子线程中运行
	 */
	public void setProgressNotInUiThread(int progress) {
		this.progress = progress;
		this.postInvalidate();
	}
}
