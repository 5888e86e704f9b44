package app.mobile.core.data.repository;

import static org.junit.Assert.assertEquals;

import com.player.ui.guide.model.Program;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.media.data.api.model.content.ContentItem;
import app.mobile.data.api.model.category.CategoryNode;
import backend.Backend;
import io.reactivex.observers.TestObserver;
import lib.core.ui.common.ContentPresenter;
import lib.core.ui.common.ContentView;
import testsupport.AppTestRunner;
import testsupport.TestApp;

@RunWith(AppTestRunner.class)
public class RepositoryTest {

    /** Records what a presenter reports. */
    static class RecordingView implements ContentView {
        final List<String> calls = new ArrayList<>();

        @Override public void openSynopsis(ContentItem contentItem) { calls.add("open"); }
        @Override public void setItems(List<? extends ContentItem> list) { calls.add("items " + list.size()); }
        @Override public void showNetworkError() { calls.add("network"); }
        @Override public void showSignInError() { calls.add("sign-in"); }
    }

    @Test
    public void categoryChildrenComeFromTheCatalogue() {
        TestApp.signedIn();
        TestObserver<List<CategoryNode>> children = TestApp.component().categoryRepository.fetchChildren("guide", 2, true).test();
        TestApp.await("children", () -> children.valueCount() == 1);
        assertEquals("All channels", children.values().get(0).get(0).name);
        assertEquals(2, children.values().get(0).size());
    }

    @Test
    public void programmesCoverTheWholeLocalDate() {
        TestApp.signedIn();
        Calendar day = Calendar.getInstance();
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        List<Program> programs = TestApp.component().service.getPrograms("ch-news", date).blockingFirst();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long start = day.getTimeInMillis() / 1000;
        day.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(start, programs.get(0).start);
        assertEquals(day.getTimeInMillis() / 1000, programs.get(programs.size() - 1).end);
        for (int i = 1; i < programs.size(); i++) {
            assertEquals(programs.get(i - 1).end, programs.get(i).start);
        }
    }

    @Test
    public void failuresReachThePresentersErrorPaths() {
        Backend backend = TestApp.signedIn();
        RecordingView view = new RecordingView();
        ContentPresenter<ContentView> presenter = new ContentPresenter<>(TestApp.component().contentRepository, TestApp.component().appConfig);
        presenter.viewRef = new WeakReference<>(view);
        CategoryNode node = new CategoryNode();

        node.id = "movies";
        presenter.load(node);
        TestApp.await("items", () -> view.calls.size() == 1);
        node.id = "no-such-category";
        presenter.load(node);
        TestApp.await("unknown category", () -> view.calls.size() == 2);
        backend.down = true;
        presenter.load(node);
        TestApp.await("backend down", () -> view.calls.size() == 3);
        backend.down = false;
        backend.clearSessions();
        node.id = "movies";
        presenter.load(node);
        TestApp.await("refused session", () -> view.calls.size() == 4);

        assertEquals(List.of("items 3", "network", "network", "sign-in"), view.calls);
    }
}
