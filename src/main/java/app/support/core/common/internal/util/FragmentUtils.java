/*
 * Gathers helpers the screens share. inject fills a fragment's or activity's public fields from
 * the application's object graph by reflection. The two transaction helpers either replace the
 * container's fragment or stack a new one over it. The rest hide the keyboard, format a time and
 * place the current time against a programme's start and end.
 */
package app.support.core.common.internal.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.media.data.api.model.content.schedule.ScheduleStatus;
import app.mobile.MobileApplication;

/**
 * Injection, fragment transactions and small helpers the screens share.
 */
public final class FragmentUtils {

    private FragmentUtils() {
    }

    /**
     * Fills each public field of the target that is still null and whose type the object graph
     * provides: repositories, AppConfig, presenters and the view-model factory.
     */
    public static void inject(Object target) {
        // Walks from the concrete class up its superclasses. It stops at the first class whose
        // name starts with "android", which covers androidx classes too, so framework fields are
        // never touched.
        for (Class<?> type = target.getClass(); type != null && !type.getName().startsWith("android"); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                // Only public instance fields that can be reassigned are filled.
                if (!Modifier.isPublic(field.getModifiers()) || Modifier.isStatic(field.getModifiers())
                        || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                try {
                    // A field that already holds a value is kept, so calling inject twice does not
                    // replace anything.
                    if (field.get(target) == null) {
                        // Looked up by the field's declared type. OnDemandFragment's
                        // contentPresenter asks the graph for a ContentPresenter.
                        Object value = MobileApplication.instance.component.provide(field.getType());
                        // A type the graph does not provide leaves the field null.
                        if (value != null) {
                            field.set(target, value);
                        }
                    }
                } catch (IllegalAccessException e) {
                    // Only reached if a public field still refuses access. That stops the screen
                    // instead of leaving the field empty.
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public static void injectActivity(Activity activity) {
        inject(activity);
    }

    public static void replaceFragment(FragmentManager manager, Fragment fragment, int containerId, boolean addToBackStack) {
        // replace removes the container's current fragment, which then loses its view.
        // showFragment keeps it.
        FragmentTransaction transaction = manager.beginTransaction().replace(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // commit runs on a later main-thread pass, so the new fragment is not there when this
        // returns.
        transaction.commit();
    }

    public static void replaceFragment(FragmentManager manager, Fragment fragment, int containerId) {
        replaceFragment(manager, fragment, containerId, false);
    }

    /** Puts the fragment over the one the container shows, which is hidden until Back. */
    public static void showFragment(FragmentManager manager, Fragment fragment, int containerId, boolean addToBackStack) {
        // The current fragment is only hidden and keeps its state and scroll position. Back undoes
        // both steps when addToBackStack is true.
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment current = manager.findFragmentById(containerId);
        if (current != null) {
            transaction.hide(current);
        }
        transaction.add(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public static void hideKeyboard(Activity activity) {
        // Without a focused view, or without an activity, nothing happens.
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static String formatDate(long millis, String pattern) {
        // Uses the device's default locale and time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** Where now lies against a programme running from startMillis to endMillis. */
    public static ScheduleStatus getScheduleStatus(long startMillis, long endMillis) {
        // For 10:00 to 11:00: at 9:59 it is FUTURE, at 10:00 and at 10:30 PRESENT, and at 11:00
        // PAST. The start counts as running and the end does not.
        long now = System.currentTimeMillis();
        if (now < startMillis) {
            return ScheduleStatus.FUTURE;
        }
        return now < endMillis ? ScheduleStatus.PRESENT : ScheduleStatus.PAST;
    }
}
