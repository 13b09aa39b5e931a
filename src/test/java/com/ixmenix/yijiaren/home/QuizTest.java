package com.ixmenix.yijiaren.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixmenix.yijiaren.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class QuizTest extends CompanyTestSupport {

    private static final int[] CHOICES = {R.id.rd_1, R.id.rd_2, R.id.rd_3, R.id.rd_4, R.id.rd_5};

    private SensorManager sensors;

    @Before
    public void phoneWithAnAccelerometer() {
        loginAs(newAccount("答题者"));
        sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /** The phone reports this acceleration (m/s², gravity included). */
    private void accelerate(float x, float y, float z) {
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{x, y, z}).build());
    }

    /** The seeded question (with its right "answer") the screen shows. */
    private JsonObject asked(TextView question) {
        for (var q : server.seed("questions").getAsJsonArray()) {
            if (q.getAsJsonObject().get("question").getAsString().equals(question.getText().toString())) {
                return q.getAsJsonObject();
            }
        }
        throw new AssertionError("not a seeded question: " + question.getText());
    }

    /** Shakes the phone and opens the question it brings. */
    private AnswerQuestionActivity shakeAndOpen(YaoyiyaoActivity shake, TextView question) {
        accelerate(25f, 18f, 9.8f);
        waitUntil(question::isShown);
        question.performClick();
        return next(shake, AnswerQuestionActivity.class);
    }

    @Test
    public void aShakeBringsAQuestionAndTheRightAnswerIsConfirmed() {
        YaoyiyaoActivity shake = Robolectric.buildActivity(YaoyiyaoActivity.class).setup().get();
        TextView question = shake.findViewById(R.id.question);
        assertFalse(question.isShown());
        AnswerQuestionActivity answer = shakeAndOpen(shake, question);
        JsonObject asked = asked(question);
        assertEquals(asked.get("question").getAsString(), text(answer.getWindow().getDecorView(), R.id.question));
        assertEquals("A：" + asked.getAsJsonObject("choice").get("A").getAsString(),
                text(answer.getWindow().getDecorView(), R.id.rd_1));

        answer.findViewById(CHOICES[asked.get("answer").getAsString().charAt(0) - 'A']).performClick();
        assertEquals("正确", toastAfter(() -> answer.findViewById(R.id.commit_btn).performClick()));
        assertTrue(answer.isFinishing());
    }

    @Test
    public void aGentleMoveAsksNothingAndAWrongOrMissingAnswerIsTold() {
        YaoyiyaoActivity shake = Robolectric.buildActivity(YaoyiyaoActivity.class).setup().get();
        TextView question = shake.findViewById(R.id.question);
        accelerate(1f, 2f, 9.8f);
        waitUntil(() -> true);
        assertFalse(question.isShown());

        AnswerQuestionActivity answer = shakeAndOpen(shake, question);
        assertEquals("请选择答案", toastAfter(() -> answer.findViewById(R.id.commit_btn).performClick()));
        String right = asked(question).get("answer").getAsString();
        int wrong = right.equals("A") ? 1 : 0;
        answer.findViewById(CHOICES[wrong]).performClick();
        assertEquals("错误，正确答案是" + right, toastAfter(() -> answer.findViewById(R.id.commit_btn).performClick()));
    }
}
