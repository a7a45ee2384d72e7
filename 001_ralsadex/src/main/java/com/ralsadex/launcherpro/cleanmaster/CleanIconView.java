/*
 * Draws an animated cleaning icon on a GL canvas: a background disc, a progress arc built from two
 * half-circle images, a percentage label, and a ring of light particles flying toward the centre.
 * startCleanAnimation fades the label while the arc spins, then loops a spin while the particles
 * run. finishCleanAnimation waits for the current particle cycle, then plays a slowing spin that
 * shrinks the centre and brings up a round glow, then a reverse spin that restores the centre and
 * blows the glow out, and finally posts the caller's action. The Animation subclasses only write
 * shared fields that draw reads on every frame. The particle image and its size follow a style
 * value from ServiceConfiguration and are rebuilt when that configuration loads.
 */
package com.ralsadex.launcherpro.cleanmaster;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.graphics.engine.animation.Animation;
import com.graphics.engine.animation.Transformation3D;
import com.graphics.engine.graphics.GLCanvas;
import com.graphics.engine.graphics.GLDrawable;
import com.graphics.engine.widget.GLTextView;
import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.launcherpro.common.view.item.ItemIcon;
import com.ralsadex.serviceconfiguration.HiboostStyle;
import com.ralsadex.serviceconfiguration.ServiceConfiguration;
import com.ralsadex.serviceconfiguration.ServiceConfigurationInfo;

import java.util.ArrayList;
import java.util.List;

public class CleanIconView extends ItemIcon implements ServiceConfiguration.RequestCallBack {

	private GLDrawable backgroundDrawable;//背景
	private GLDrawable leftHalfDrawable;//左边的半圆
	private GLDrawable rightHalfDrawable;//右边的半圆
	private GLDrawable lightDrawable;//粒子灯光
	private GLDrawable roundDrawable;//圆形部分灯光放大消失的部分
	
	/**
	 * Fraction of the ring that is filled. For example, 0.5 draws half the ring and shows 50%.
	 */
	private float progress;
	private GLTextView percentText;
	
	private float rotation;//转动角度
	/**
	 * Start angle for the next spin. finishCleanAnimation sets it to the current rotation mod 360,
	 * so the next spin carries on from where the arc is, with no jump.
	 */
	private float baseRotation;

	private LightDrawableHelper lightHelper;//灯光样式helper
	private List<Particle> particles = new ArrayList<CleanIconView.Particle>();//粒子

	/**
	 * Minimum time, in ms, the clean animation runs before finishCleanAnimation may begin winding
	 * down.
	 */
	private final long spinPeriod = 1200;
	/**
	 * Target angle for each forward spin. ResetSpinAnimation spins toward its negative.
	 */
	private final float maxRotation = 720;
	
	private int textAlpha = 255;// 控制百分比数字的动画
	/**
	 * Label alpha at the moment the current animation began. The fades interpolate from it, so a
	 * finish that starts mid-fade resumes from the alpha currently shown.
	 */
	private int startAlpha = 255;// 控制百分比数字的动画

	/**
	 * A particle's delay fraction (0 to 0.8) is scaled by this value, so particle start offsets
	 * range from 0 to 480 ms.
	 */
	private long cycleDuration = 600;// 每个粒子飞动效果时间间隔
	private float centerScale = 1;// 中心部分的缩放

	private int iconAlpha = 0;// 灯光扩散的时候Alpha，作用于 roundDrawable
	private float iconScale = 1;// 灯光扩散的放大作用，作用于 roundDrawable

	long cleanStartTime;//动画开始的时间
	long spinUntil;// 为-1时不限制，否则粒子画到该时间为止
	/**
	 * True from startCleanAnimation until the reset spin begins. While it is true, every started
	 * particle is drawn, and the delayed repeating spin is skipped if it has already turned false.
	 */
	boolean running = false;

	public CleanIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CleanIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CleanIconView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Registers for the style setting. onLoadfinished rebuilds the light drawable when the
		// setting arrives, while the helper created below reads the value available now.
		ServiceConfiguration.getInstance().request(HiboostStyle.getKey(), this);

		lightHelper = new LightDrawableHelper();
		lightDrawable = lightHelper.createLightDrawable();

		percentText = (GLTextView) findViewById(R.id.persent_text);

		backgroundDrawable = GLDrawable.getDrawable(getResources(), R.drawable.clean_circle_big);
		leftHalfDrawable = GLDrawable.getDrawable(getResources(), R.drawable.clean_circle_in_1);
		rightHalfDrawable = GLDrawable.getDrawable(getResources(), R.drawable.clean_circle_in_2);
		roundDrawable = GLDrawable.getDrawable(getResources(), R.drawable.round);
		// Seeds the ring and label from the clean manager's stored progress. percentText must be
		// found first, because setProgress writes to it.
		progress = CleanManager.getInstance().getProgress(getContext());
		setProgress(progress);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		final int width = right - left;
		final int height = bottom - top;

		backgroundDrawable.setBounds(0, 0, width, height);

		final int w = (int) (width * 0.9f);
		final int h = (int) (height * 0.9f);
		leftHalfDrawable.setBounds(0, 0, width, height);
		rightHalfDrawable.setBounds(0, 0, width, height);
		roundDrawable.setBounds(0, 0, width, height);
		// Only right-left and bottom-top are used inside layoutLight, so passing parent
		// coordinates still centres the light in this view.
		lightHelper.layoutLight(left, top, right, bottom, lightDrawable);
		final int childTop = 0;
		final int childBottom = childTop + height;
		final int childLeft = 0;
		final int childRight = childLeft + width;
		percentText.layout(childLeft, childTop, childRight, childBottom);

	}

	@Override
	public void draw(GLCanvas canvas) {
		canvas.save();
		// Everything up to the matching restore, including the label and particles, is scaled
		// about the centre by centerScale. The round glow drawn afterwards is not.
		canvas.scale(centerScale, centerScale, getWidth() / 2, getHeight() / 2);
		if (backgroundDrawable != null) {
			backgroundDrawable.draw(canvas);
		}
		if (leftHalfDrawable != null && rightHalfDrawable != null) {
			canvas.save();

			// The whole arc turns with the spin animations, while the amount of fill comes from
			// progress.
			canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);

			// Up to 180° only the right-half image is drawn, clipped to the right side and rotated
			// by the angle. Past 180° the left-half image is drawn twice: once rotated by
			// angle−180 within the left-side clip, and once unrotated in the right-side clip. For
			// example, progress 0.75 gives 270°, so the rotated copy turns 90°.
			float drawAngle = 360 * progress;
			if (drawAngle <= 180) {
				canvas.save();
				canvas.clipRect(getWidth() / 2, 0f, getWidth(), getHeight());
				canvas.save();
				canvas.rotate(drawAngle, getWidth() / 2, getHeight() / 2);
				rightHalfDrawable.draw(canvas);
				canvas.restore();
				canvas.restore();
			} else {
				canvas.save();
				canvas.clipRect(0f, 0f, getWidth() / 2, getHeight());
				canvas.rotate(drawAngle - 180, getWidth() / 2, getHeight() / 2);
				canvas.clipRect(getWidth() / 2, 0f, getWidth(), getHeight());
				leftHalfDrawable.draw(canvas);
				canvas.restore();
				canvas.save();
				canvas.clipRect(getWidth() / 2, 0f, getWidth(), getHeight());
				leftHalfDrawable.draw(canvas);
				canvas.restore();
			}
			canvas.restore();
		}

		// 画百分比文字
		if (percentText != null && percentText.isVisible()) {
			// The previous alpha is read first and set back after restore, so textAlpha does not
			// carry over into the particles drawn next.
			int alpha = canvas.getAlpha();
			canvas.save();
			canvas.setAlpha(textAlpha);
			drawChild(canvas, percentText, canvas.getDrawingTime());
			canvas.restore();
			canvas.setAlpha(alpha);
		}

		// 画粒子
		int cou = particles.size();
		for (int i = 0; i < cou; i++) {
			Particle particle = particles.get(i);
			boolean drawIt = false;

			// Once finishCleanAnimation has set spinUntil, each particle keeps drawing until
			// spinUntil plus its own delay offset, so it can finish its cycle. For example, a
			// delay of 0.5 gives 300 ms more. A spinUntil of -1 leaves the decision to running.
			if (spinUntil != -1 && (spinUntil + (int) (particle.delay * cycleDuration) > System.currentTimeMillis())) {
				drawIt = true;
			}

			if (running || drawIt) {
				// Time elapsed since this particle's own start. It is negative before that start,
				// and the particle is skipped.
				float updatedTime = System.currentTimeMillis() - (cleanStartTime + (int) (particle.delay * cycleDuration));
				if (updatedTime > 0) {
					// Position within the current 600 ms cycle, from 0 to 1. For example, 900 ms
					// elapsed gives 300/600 = 0.5, so the particle is halfway from startY to endY,
					// with alpha 127 and scale 0.6.
					float updation = (updatedTime % cycleDuration) / cycleDuration;
					particle.currentY = particle.startY + (particle.endY - particle.startY) * updation;
					particle.alpha = (int) (255 - 255 * updation);
					particle.scale = 1 - 0.8f * updation;
					canvas.save();
					int prevA = canvas.getAlpha();
					// Rotating by the particle's angle before translating along y sends each
					// particle along its own spoke toward the centre.
					canvas.rotate(particle.angle, getWidth() / 2, getHeight() / 2);
					canvas.translate(0, particle.currentY);
					canvas.setAlpha(particle.alpha);
					canvas.scale(particle.scale, particle.scale, getWidth() / 2, getHeight() / 2);
					lightDrawable.draw(canvas);
					canvas.restore();
					canvas.setAlpha(prevA);
				}
			}
		}
		canvas.restore();

		canvas.save();
		int alpha = canvas.getAlpha();
		// The glow uses its own alpha and scale from the finishing animations. iconAlpha starts at
		// 0, so the glow stays invisible until SpinAnimation runs.
		canvas.setAlpha(iconAlpha);
		canvas.scale(iconScale, iconScale, getWidth() / 2, getHeight() / 2);
		roundDrawable.draw(canvas);
		canvas.restore();
		canvas.setAlpha(alpha);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The label is measured at exactly the icon size so that onLayout can stretch it over the
		// whole view.
		final int width = View.MeasureSpec.makeMeasureSpec(iconWidth, View.MeasureSpec.EXACTLY);
		final int height = View.MeasureSpec.makeMeasureSpec(iconHeight, View.MeasureSpec.EXACTLY);
		percentText.measure(width, height);
	}

	@Override
	public void cleanup() {
		super.cleanup();
		if (null != backgroundDrawable) {
			backgroundDrawable.clear();
			backgroundDrawable = null;
		}
		if (null != leftHalfDrawable) {
			leftHalfDrawable.clear();
			leftHalfDrawable = null;
		}
		if (null != rightHalfDrawable) {
			rightHalfDrawable.clear();
			rightHalfDrawable = null;
		}
		if (null != lightDrawable) {
			lightDrawable.clear();
			lightDrawable = null;
		}
		if (null != roundDrawable) {
			roundDrawable.clear();
			roundDrawable = null;
		}
	}

	/**
	 * The cast truncates, so 0.456 shows "45%". percentText must already be inflated.
	 */
	public void setProgress(float progress) {
		this.progress = progress;
		percentText.setText(((int) (progress * 100)) + "%");
	}

	/**
	 * Resets the particles and state, then plays a 300 ms accelerating fade of the label while
	 * spinning from 0 to 720°. After that, if still running, it starts an endless 300 ms linear
	 * spin from 0 to 720°.
	 */
	public void startCleanAnimation() {

		// 初始化粒子
		initParticles();

		running = true;
		spinUntil = -1;

		baseRotation = 0;
		startAlpha = 255;
		// Anchors both particle timing and the wait that finishCleanAnimation computes.
		cleanStartTime = System.currentTimeMillis();

		final FadeOutAnimation fadeOutAni = new FadeOutAnimation();
		fadeOutAni.setInterpolator(new AccelerateInterpolator());
		long time = 300;
		fadeOutAni.setDuration(time);
		startAnimation(fadeOutAni);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (running) {
					baseRotation = 0;
					SpinOutAnimation sa = new SpinOutAnimation();
					sa.setInterpolator(new LinearInterpolator());
					// 无限重复，从头开始
					sa.setRepeatCount(-1);
					sa.setRepeatMode(1);
					// 个灯光动画自己的时长
					sa.setDuration(300);

					startAnimation(sa);
				}
			}
		}, time);
	}

	/**
	 * Waits until at least spinPeriod has passed since the start and, beyond that, until the end
	 * of the current 600 ms particle cycle. It then runs a 600 ms decelerating spin, then a 600 ms
	 * reset spin, and posts action 600 ms after that.
	 */
	public void finishCleanAnimation(final Runnable action) {
		long t;
		long nowTime = System.currentTimeMillis();
		long currentAnimatedTime = nowTime - cleanStartTime;
		final Runnable task = new Runnable() {
			@Override
			public void run() {
				// 清除掉start的动画
				clearAnimation();

				// Starting from the current angle mod 360 keeps the spin toward 720 moving forward
				// without a jump. For example, a rotation of 500 gives a base of 140, so the spin
				// covers 580°.
				baseRotation = rotation % 360;
				startAlpha = textAlpha;
				SpinAnimation sa = new SpinAnimation();
				sa.setInterpolator(new DecelerateInterpolator());
				// 个灯光动画自己的时长
				sa.setDuration(600);
				startAnimation(sa);

				CleanIconView.this.postDelayed(new Runnable() {
					@Override
					public void run() {
						baseRotation = rotation % 360;
						// From here on, particles draw only until spinUntil plus their own delay.
						running = false;
						startAlpha = textAlpha;
						// 清除上一个动画
						clearAnimation();

						ResetSpinAnimation ra = new ResetSpinAnimation();
						ra.setInterpolator(new DecelerateInterpolator());
						ra.setDuration(600);
						startAnimation(ra);
						postDelayed(action, 600);
					}

				}, 600);
			}
		};

		// Finishing 400 ms after the start waits 800 ms. Finishing 1500 ms after the start waits
		// 600 − 1500 % 600 = 300 ms, which is the end of the current cycle. spinUntil records that
		// end as an absolute time.
		if (currentAnimatedTime >= spinPeriod) {
			t = cycleDuration - currentAnimatedTime % cycleDuration;
			postDelayed(task, t);
			spinUntil = t + System.currentTimeMillis();
		} else {
			t = spinPeriod - currentAnimatedTime;
			postDelayed(task, t);
			spinUntil = t + System.currentTimeMillis();
		}
	}

	class FadeOutAnimation extends Animation {

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation3D t) {
			// Rotation runs from base to 720, and the label alpha falls from startAlpha to 0.
			rotation = baseRotation + (maxRotation - baseRotation) * interpolatedTime;
			textAlpha = (int) (startAlpha - startAlpha * interpolatedTime);
		}
	}

	// 清理过程中的旋转
	class SpinOutAnimation extends Animation {

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation3D t) {
			rotation = baseRotation + (maxRotation - baseRotation) * interpolatedTime;
			// The label stays hidden for the whole repeating spin.
			textAlpha = 0;
		}
	}

	// 清理过程结束时的旋转，中心缩小、灯光出现
	class SpinAnimation extends Animation {

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation3D t) {
			rotation = baseRotation + (maxRotation - baseRotation) * interpolatedTime;
			textAlpha = (int) (startAlpha + (255 - startAlpha) * interpolatedTime);

			// The centre shrinks from 1 to 0.6, while the glow goes from scale 1.2 to 0.8 and from
			// transparent to opaque.
			centerScale = 1 + (0.6f - 1) * interpolatedTime;
			iconScale = 1.2f + (0.8f - 1.2f) * interpolatedTime;
			iconAlpha = (int) (255 * interpolatedTime);
		}
	}

	// 清理过程结束初始化的动画
	class ResetSpinAnimation extends Animation {

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation3D t) {
			// Spins back from the current angle toward −720, while the label returns to full
			// alpha.
			rotation = baseRotation + (-maxRotation - baseRotation) * interpolatedTime;
			textAlpha = (int) (startAlpha + (255 - startAlpha) * interpolatedTime);

			if (interpolatedTime < 0.5f) {

				// The centre grows back from 0.6 to 1 in the first half, so t=0.25 gives 0.8, and
				// then stays at 1.
				centerScale = 0.6f + interpolatedTime / 0.5f * (1 - 0.6f);
			} else {
				centerScale = 1;
			}

			// The glow expands from 0.8 to 14 times its size while fading out, reaching alpha 0 at
			// the end.
			iconScale = 0.8f + 13.2f * interpolatedTime;
			iconAlpha = 255 - (int) (255 * interpolatedTime);
		}
	}

	/**
	 * angle, startY, endY and delay are set once by initParticles. currentY, scale and alpha are
	 * recomputed in draw on every frame.
	 */
	class Particle {
		float angle;
		float startY;
		float endY;
		float delay;
		float currentY;
		float scale;
		int alpha;
	}

	private void initParticles() {
		// Creates 30 particles spaced 12° apart. Each starts between one and 1.5 view widths from
		// the centre and ends 0.4 width away. With a width of 0, all offsets are 0.
		int count = 30;
		particles.clear();
		for (int i = 0; i < count; i++) {
			Particle p = new Particle();

			p.angle = i * 360 / count;
			p.startY = -(float) (getWidth() * 1.0f + Math.random() * (int) (getWidth() / 2));
			p.endY = -getWidth() * 0.4f;
			p.delay = randomDelay();
			particles.add(p);
		}
	}

	/** 产生 0 到 0.8 之间的随机延迟 */
	private float randomDelay() {
		return (float) (Math.random() * 0.8f);
	}

	@SuppressWarnings("unused")
	private float getTravelDistance() {
		return getWidth() * 1.5f + (int) (getWidth() / 3);
	}

	@Override
	public void onLoadfinished(ServiceConfigurationInfo key) {
		lightHelper = new LightDrawableHelper();
		if (null != lightDrawable) {
			lightDrawable.clear();
		}
		lightDrawable = lightHelper.createLightDrawable();
		lightHelper.layoutLight(0, 0, getWidth(), getHeight(), lightDrawable);
	}

	/**
	 * Chooses the particle image and size from the style value read once at construction. Any
	 * style other than 1, 2 or 3 uses the style 0 image and size.
	 */
	class LightDrawableHelper {
		private int style;

		public LightDrawableHelper() {
			this.style = ((Integer) ServiceConfiguration.getInstance().getVaule(HiboostStyle.class).getValue()).intValue();
		}

		public GLDrawable createLightDrawable() {
			GLDrawable lightDrawable = null;
			switch (style) {
				case 0:
					lightDrawable = GLDrawable.getDrawable(getResources(), R.drawable.clean_light);
					break;
				case 1:
					lightDrawable = GLDrawable.getDrawable(getResources(), R.drawable.clean_light_1);
					break;
				case 2:
					lightDrawable = GLDrawable.getDrawable(getResources(), R.drawable.clean_light_2);
					break;
				case 3:
					lightDrawable = GLDrawable.getDrawable(getResources(), R.drawable.clean_light_3);
					break;
				default:
					lightDrawable = GLDrawable.getDrawable(getResources(), R.drawable.clean_light);
					break;
			}
			return lightDrawable;
		}

		public int getStyle() {
			return this.style;
		}

		/**
		 * Centres the drawable in a box sized from the width only. For example, width 120 and
		 * height 120 with style 0 give a 10×20 box at (55, 50).
		 */
		public void layoutLight(int left, int top, int right, int bottom, GLDrawable drawable) {
			int wight = right - left;
			int height = bottom - top;
			int _width, _height;
			switch (style) {
				case 0:
					_width = wight / 12;
					_height = wight / 6;
					drawable.setBounds((wight - _width) / 2, (height - _height) / 2, (wight - _width) / 2 + _width, (height - _height) / 2 + _height);
					break;
				case 1:
					_width = wight / 6;
					_height = wight / 6;
					drawable.setBounds((wight - _width) / 2, (height - _height) / 2, (wight - _width) / 2 + _width, (height - _height) / 2 + _height);
					break;
				case 2:
					_width = wight / 5;
					_height = wight / 5;
					drawable.setBounds((wight - _width) / 2, (height - _height) / 2, (wight - _width) / 2 + _width, (height - _height) / 2 + _height);
					break;
				case 3:
					_width = wight / 5;
					_height = wight / 5;
					drawable.setBounds((wight - _width) / 2, (height - _height) / 2, (wight - _width) / 2 + _width, (height - _height) / 2 + _height);
					break;
				default:
					_width = wight / 12;
					_height = wight / 6;
					drawable.setBounds((wight - _width) / 2, (height - _height) / 2, (wight - _width) / 2 + _width, (height - _height) / 2 + _height);
					break;
			}
		}

	}
}
