/*
 * Runs the same falling-gift effect as a standalone libGDX application listener. create builds a
 * 30 px per metre camera, a sprite batch and a Box2D world with a floor and side walls.
 * startEffect runs an 8 s timer that adds a gift at each upper corner every 80 ms. Each render
 * clears to transparent, steps the world and draws each body with a texture from internal assets.
 * It removes bodies after about five seconds and calls the listener once the timer has ended and
 * the list is empty. The class object is the lock shared by spawning, rendering and removal, and
 * dispose releases what create made.
 */
package com.aldano.gamefy.gift.animation;

import android.content.Context;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.util.Log;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.gift.animation.data.GiftData;
import com.aldano.gamefy.gift.animation.util.PositionMapper;
import com.aldano.library.util.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

public class FallingGiftView implements ApplicationListener {
	private static final String TAG = "Box2dEffectView";
	/** Pixels per meter. */
	private static final float PIXELS_PER_METER = 30;

	/**
	 * Created in create; started by the first spawned body and paused when the last is removed.
	 */
	private TiltGravityController gravityController;
	private World world;

	private String path;
	private SpriteBatch batch;
	private OrthographicCamera camera;

	/**
	 * Live gift bodies, oldest first; each entry is also in the world, and removeBody takes it out
	 * of both.
	 */
	private List<Body> bodies = new ArrayList<Body>();

	/**
	 * Replaced on each accepted startEffect; each tick spawns two gifts.
	 */
	CountDownTimer spawnTimer;

	private Context context;

	/**
	 * active gates spawning and drawing, paused is set by pause() and makes render skip work, and
	 * finished marks that the spawn timer ended.
	 */
	private boolean active = true;
	private boolean paused = false;
	private boolean finished = false;
	Listener callback;

	/**
	 * Only stores the context; spawnGift does nothing until create has set the camera.
	 */
	public FallingGiftView(Context context) {
		this.context = context;
	}

	public void stopSensor() {
		if (gravityController !=null)
			gravityController.stop();
	}

	@Override
	public void create() {

		// Viewport in metres: a 1080×1920 screen gives a 36×64 m camera centred on the origin, so
		// x runs from -18 to 18 and y from -32 to 32.
		float w = Gdx.graphics.getWidth();
		float h = Gdx.graphics.getHeight();

		// Constructs a new OrthographicCamera, using the given viewport width and height
		camera = new OrthographicCamera(w / PIXELS_PER_METER, h / PIXELS_PER_METER);
		batch = new SpriteBatch();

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
	public void dispose() {
		// Spawning is cancelled, the sensor stopped and the world, batch and texture released.
		if (spawnTimer != null)
			spawnTimer.cancel();
		stopSensor();
		// Disposing under the shared lock keeps it from running during a spawn or a step.
		synchronized (FallingGiftView.class) {
			world.dispose();
		}
		batch.dispose();
		if (texture != null)
			texture.dispose();

	}

	/**
	 * Turning off clears bodies and cancels spawning but leaves paused as it is and does not call
	 * the listener; turning on clears a pause set by pause().
	 */
	public void setActive(boolean active) {
		this.active = active;
		if (!active) {

			clearBodies();
			if (spawnTimer != null)
				spawnTimer.cancel();

		} else
			this.paused = false;

	}

	@Override
	public void render() {
		// The screen is cleared to fully transparent every frame, even while paused.
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// resume() does not clear this flag; only setActive(true) does.
		if (paused)
			return;

		synchronized (FallingGiftView.class) {
			// While inactive the list is cleared every frame, which does nothing once it is empty.
			if (!active) {
				clearBodies();
			} else {
				if (bodies.size() != 0) {
					float deltaTime = Gdx.app.getGraphics().getDeltaTime();
					// 6 velocity iterations, 2 position iterations
					world.step(deltaTime, 6, 2);

					drawBodies(deltaTime);

					// On later frames the empty list skips this whole block, so the listener fires
					// once per emptying.
					if (bodies.size() == 0 && finished) {
						if (callback != null)
							callback.onFinished();
					}

				}
			}

		}

	}

	@Override
	public void resize(int width, int height) {

		// Orientation is read again from the Android configuration on each resize and passed to
		// the tilt controller.
		setLandscape(this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? true
				: false);

	}

	@Override
	public void pause() {
		this.paused = true;
	}

	@Override
	public void resume() {
	}

	/**
	 * Set the gravity controller to use the correct orientation.
	 */
	private void setLandscape(boolean landscape) {
		if (gravityController != null)
			gravityController.setLandscape(landscape);
	}

	/**
	 * Starts spawning gifts drawn with the texture at the given internal path.
	 */
	public void startEffect(int propId, String path) {

		// A null or empty path only logs; the previous path and any running timer stay as they
		// are.
		if (path !=null && !path.equals("")) {

			this.path = path;
			// While inactive the path is stored but no timer starts.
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

				// speedX lies in [4, 30) m/s and speedY in (-18, -3]; the right-hand gift gets
				// speedX negated so both move inward.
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
		// height; the right wall mirrors it.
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
	private void drawBodies(float deltaTime) {
		// The texture loads from internal files on the first draw and reloads, disposing the old
		// one, whenever the path has changed.
		if (texture == null || !path.equals(texturePath)) {
			if (texture != null)
				texture.dispose();
			texture = new Texture(Gdx.files.internal(path));
			texturePath = path;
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

					// Each gift gets its own begin/end pair, so the batch is flushed once per
					// body.
					batch.begin();
				batch.setColor(new Color(1, 1, 1, alpha));

				// The drawn size shrinks from 18×20 dp as alpha drops and the origin moves by (1 -
				// alpha)·30 px; at alpha 0.5 the gift is 9×10 dp, offset 15 px on each axis.
				batch.draw(texture, position.x + (1 - alpha) * PIXELS_PER_METER,
						position.y + (1 - alpha) * PIXELS_PER_METER, PhoneUtil.dipToPixel(18f,GamefyApp.application)* alpha,
						 PhoneUtil.dipToPixel(20f,GamefyApp.application) * alpha);
					batch.end();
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

	public void setCallback(Listener callback) {
		this.callback = callback;
	}

	public interface Listener {
		void onFinished();
	}

}
