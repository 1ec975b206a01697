/*
 * Runs a falling-gift effect as a scene2d actor. A Box2D world at 30 pixels per metre is closed in
 * by a floor and two side walls, and while a spawn timer runs, each tick adds one gift body at
 * each upper corner. Each draw call steps the world by the frame time and draws every body with
 * one texture from external storage. Bodies fade and are removed after about five seconds, and the
 * callback fires once the timer has finished and no bodies remain. Spawning, stepping, drawing and
 * removal all lock on the FallingGiftView class, so this actor, that view and the timer callbacks
 * never overlap.
 */
package com.aldano.gamefy.gift.animation;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.gift.animation.data.GiftData;
import com.aldano.gamefy.gift.animation.util.PositionMapper;
import com.aldano.library.util.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 扔礼物道具动画
 */
public class FallingGiftActor extends Actor  {
	
	private static final String TAG = "Box2dActor";
	/** Pixels per meter. */
	private static final float PIXELS_PER_METER = 30;
	/**
	 * Overwrites the world's gravity from accelerometer readings; spawnGift starts it with the
	 * first body and removeBody pauses it when the list empties.
	 */
	private TiltGravityController gravityController;
	private World world;
	private OrthographicCamera camera;
	/**
	 * Live gift bodies, oldest first, so index 0 is what trimming drops; every entry is also in
	 * the world, and removeBody takes it out of both together.
	 */
	private List<Body> bodies = new ArrayList<Body>();
	/**
	 * Replaced on each accepted startEffect; each tick spawns two gifts.
	 */
	CountDownTimer spawnTimer;

	private Context context;
	private String extentPath;
	/**
	 * active gates spawning and drawing, paused makes draw return at once, and finished marks that
	 * the spawn timer ran out, which with an empty list triggers the callback.
	 */
	private boolean active = true;
	private boolean paused = false;
	private boolean finished = false;
	Callback2 callback;
	public FallingGiftActor(Context context) {

		this.context = context;

		// Viewport in metres: a 1080×1920 screen gives a 36×64 m camera centred on the origin, so
		// x runs from -18 to 18 and y from -32 to 32.
		float w = Gdx.graphics.getWidth();
		float h = Gdx.graphics.getHeight();

		// Constructs a new OrthographicCamera, using the given viewport width and height
		camera = new OrthographicCamera(w / PIXELS_PER_METER, h / PIXELS_PER_METER);

		// Strong downward pull until the tilt controller replaces it; the second argument lets
		// resting bodies sleep.
		world = new World(new Vector2(0, -40f), true);

		// The boundaries read the camera viewport, so they must be built after the camera.
		createFloor();
		createLeftWall();
		createRightWall();
		gravityController = new TiltGravityController(world, this.context);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// After setActive(false) this stays true, so nothing is stepped or drawn until
		// setActive(true).
		if (paused)
			return;

		synchronized (FallingGiftView.class) {
			if (!active) {
				clearBodies();
			} else {

				if (bodies.size() != 0) {
					float deltaTime = Gdx.app.getGraphics().getDeltaTime();
					// 6 velocity iterations, 2 position iterations
					world.step(deltaTime, 6, 2);
					drawBodies(batch, deltaTime);

					// On later frames the empty list skips this whole block, so the callback fires
					// once per emptying.
					if (bodies.size() == 0 && finished) {
						if (callback != null)
							callback.onFinished();
					}
				}
			}

		}


	}

	public void cancelSpawnTimer() {
		if (spawnTimer != null)
			spawnTimer.cancel();
	}

	/**
	 * Turning off removes all bodies, stops spawning, reports completion at once and pauses
	 * drawing; turning on only clears the pause and does not restart the timer.
	 */
	public void setActive(boolean active) {
		this.active = active;
		if (!active) {

			clearBodies();
			if (spawnTimer != null)
				spawnTimer.cancel();

			if (callback != null)
				callback.onFinished();

			this.paused = true;

		} else
			this.paused = false;

	}

	/**
	 * Set the gravity controller to use the correct orientation.
	 */
	private void setLandscape(boolean landscape) {
		if (gravityController != null)
			gravityController.setLandscape(landscape);
	}

	/**
	 * Starts spawning gifts drawn with the texture at the given external path.
	 */
	public void startEffect(int propId, String extentPath, boolean landscape) {

		// A null or empty path only logs; the previous path and any running timer stay as they
		// are.
		if (extentPath != null && !extentPath.equals("")) {

			this.extentPath = extentPath;
			setLandscape(landscape);
			// While inactive the path and orientation are recorded but no timer starts.
			if (active) {
				if (spawnTimer != null)
					spawnTimer.cancel();
				// The first tick comes at start, then every 80 ms up to 8000 ms, so roughly 100
				// ticks add about 200 gifts; finished stays false until onFinish.
				spawnTimer = new CountDownTimer(8000, 80) {

					@Override
					public void onTick(long l) {
						finished = false;
						spawnGift(true);
						spawnGift(false);
					}

					@Override
					public void onFinish() {
						finished = true;

					}
				};
				spawnTimer.start();
			}

		} else {
			Log.e(TAG, "extentPath invalid");
		}
	}

	/**
	 * Spawns a gift in the upper left or upper right corner with a random
	 * velocity pointing towards the screen.
	 */
	public void spawnGift(boolean left) {

		if (camera != null) {
			// Removes at most one body when the list holds more than 300, so spawning alone never
			// grows it past 301.
			trimBodies();

			synchronized (FallingGiftView.class) {

				BodyDef bodyDef = new BodyDef();
				bodyDef.type = BodyDef.BodyType.DynamicBody;

				// speedX lies in [4, 30) m/s and speedY in (-18, -3], so gifts are thrown down and
				// inward; in a 36×64 m viewport the left gift starts at (-16, 30).
				float speedX = (float) Math.random() * 26.f + 4f;
				float speedY = -((float) Math.random() * 15.f + 3f);

				if (left) {

					bodyDef.linearVelocity.set(speedX, speedY);
					bodyDef.position.set(
							new Vector2(-camera.viewportWidth / 2 + 2,
									(camera.viewportHeight / 2) - 2));

				} else {
					speedX *= -1;

					bodyDef.linearVelocity.set(speedX, speedY);
					bodyDef.position.set(
							new Vector2((camera.viewportWidth / 2) - 2,
									(camera.viewportHeight / 2) - 2));

				}

				Body body = world.createBody(bodyDef);
				body.setUserData(new GiftData());
				body.setFixedRotation(false);

				CircleShape cir = new CircleShape();

				// Radius in metres depends on screen width: 0.6 m below 1080 px, otherwise 1 m.
				if (Gdx.graphics.getWidth() < 1080)
					cir.setRadius(.6f);
				else
					cir.setRadius(1f);
				FixtureDef fixtureDef = new FixtureDef();
				fixtureDef.shape = cir;
				fixtureDef.density = 1.5f;
				fixtureDef.friction = 0.3f;
				fixtureDef.restitution = 0.5f; // Make it bounce a little
												// bit

				body.createFixture(fixtureDef);
				// Box2D copies the shape into the fixture, so the shape can be released here.
				cir.dispose();

				// Keep body references so they can be drawn and removed later;
				// the first body starts the tilt sensor.
				bodies.add(body);
				// A size of 1 means the list was empty before this add, so the sensor is
				// registered again after every emptying.
				if (bodies.size() == 1)
					gravityController.start();
			}

		}

	}

	private void createFloor() {

		BodyDef groundBodyDef = new BodyDef();

		// setAsBox takes half extents, so the floor spans twice the viewport width, is 2/30 m
		// thick and sits centred on the bottom edge.
		groundBodyDef.position.set(new Vector2(0, -camera.viewportHeight / 2));

		Body groundBody = world.createBody(groundBodyDef);

		PolygonShape groundBox = new PolygonShape();
		groundBox.setAsBox(camera.viewportWidth, 1.0f / PIXELS_PER_METER);
		groundBody.createFixture(groundBox, 0.5f);
		groundBox.dispose();

	}

	private void createLeftWall() {

		BodyDef wallDef = new BodyDef();

		// Static wall on the left edge, half-width 1/30 m and half-height the full viewport
		// height, so it reaches well past the top and bottom.
		wallDef.position.set(new Vector2(-camera.viewportWidth / 2, 0));

		Body wallBody = world.createBody(wallDef);

		PolygonShape wall = new PolygonShape();
		wall.setAsBox(1.0f / PIXELS_PER_METER, camera.viewportHeight);
		wallBody.createFixture(wall, 0.5f);
		wall.dispose();
	}

	private void createRightWall() {

		BodyDef wallDef = new BodyDef();

		wallDef.position.set(new Vector2(camera.viewportWidth / 2, 0));

		Body wallBody = world.createBody(wallDef);

		PolygonShape wall = new PolygonShape();
		wall.setAsBox(1.0f / PIXELS_PER_METER, camera.viewportHeight);
		wallBody.createFixture(wall, 0.5f);
		wall.dispose();
	}

	/**
	 * Removes the oldest of {@link #bodies} once there are more than 300.
	 */
	private void trimBodies() {
		synchronized (FallingGiftView.class) {
			if (bodies.size() > 300)
				removeBody(0);
		}
	}

	private void clearBodies() {
		synchronized (FallingGiftView.class) {
			while (bodies.size() > 0)
				removeBody(0);
		}
	}

	Texture texture;
	private String texturePath;

	/**
	 * Draws {@link #bodies}.
	 */
	private void drawBodies(Batch batch, float deltaTime) {
		// The texture loads on the first draw and reloads, disposing the old one, whenever
		// startEffect has changed the path.
		if (texture == null || !extentPath.equals(texturePath)) {
			if (texture != null)
				texture.dispose();
			texture = new Texture(Gdx.files.external(extentPath));
			texturePath = extentPath;
		}

		for (int i = 0; i < bodies.size(); i++) {

			Body b = bodies.get(i);
			float alpha = 1f;
			GiftData data = (GiftData) b.getUserData();
			// Each body lives 5 s of summed frame time; from 4.6 s on, its alpha comes from
			// fadeAlpha.
			float elapsed = data.getElapsed();
			// fade out during the last part of a gift's lifetime
			if (elapsed >=4.6f)
				alpha  = fadeAlpha(i);

			if (elapsed >= 5f) {

				// Removal shifts later bodies down one place, so i steps back to visit the next
				// body at the same index.
				removeBody(i);
				i--;
			} else {
				data.setElapsed(elapsed + deltaTime);
				// The body position is shifted one metre on each axis before being mapped to
				// pixels.
				Vector2 position = PositionMapper.toScreen(b.getPosition().x + 1,
						b.getPosition().y + 1, new Vector2(2, 2),
						PIXELS_PER_METER);

				batch.setColor(new Color(1, 1, 1, alpha));

				// The drawn size shrinks from 18×20 dp as alpha drops and the origin moves by (1 -
				// alpha)·30 px; at alpha 0.5 the gift is 9×10 dp, offset 15 px on each axis.
				batch.draw(texture, position.x + (1 - alpha) * PIXELS_PER_METER,
						position.y + (1 - alpha) * PIXELS_PER_METER, PhoneUtil.dipToPixel(18f,GamefyApp.application)* alpha,
						 PhoneUtil.dipToPixel(20f,GamefyApp.application) * alpha);
			}

		}
	}

	/**
	 * Lowers the body's stored fade by 0.02 per call and saves it while positive; at or below zero
	 * it returns 0 without saving.
	 */
	private float fadeAlpha(int i) {
		Body b = bodies.get(i);
		GiftData data = (GiftData) b.getUserData();
		float a = data.getFade();
		a -= 0.02f;

		if (a <= 0)
			a = 0;
		else
			data.setFade(a);
		return a;
	}

	/**
	 * Removes a single body and pauses the tilt sensor once none are left.
	 */
	private void removeBody(int i) {
		// Destroys the Box2D body together with its list entry; the last removal unregisters the
		// sensor.
		Body b = bodies.remove(i);
		world.destroyBody(b);

		if (bodies.size() == 0)
			gravityController.pause();
	}

	public void setCallback(Callback2 callback) {
		this.callback = callback;
	}

	public interface Callback2 {
		void onFinished();
	}

	/**
	 * Unregisters the accelerometer listener, the same action as the controller's pause.
	 */
	public void stopSensor() {
		if (gravityController !=null)
			gravityController.stop();
	}
}
