package jalnenix.rugby.application;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import jalnenix.rugby.database.DbManager;
import jalnenix.rugby.database.TriviaItem;
import jalnenix.rugby.settings.Language;
import jalnenix.rugby.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startStoresTheDeviceLanguageAndOpensTheTriviaDatabase() {
        App app = (App) RuntimeEnvironment.getApplication();

        assertSame(app, App.getInstance());
        assertEquals(Language.ENGLISH, Settings.Language.get(app));
        List<TriviaItem> items = DbManager.Instance.getTriviaItems(app);
        assertTrue(items.size() >= 5);
        assertEquals("Rugby World Cup 1987", items.get(0).getEvent());
    }

    @Test
    @Config(qualifiers = "fr")
    public void aFrenchDeviceGetsFrenchAndItsOwnQuestions() {
        App app = (App) RuntimeEnvironment.getApplication();

        assertEquals(Language.FRENCH, Settings.Language.get(app));
        List<TriviaItem> items = DbManager.Instance.getTriviaItems(app);
        assertTrue(items.size() >= 5);
        assertEquals("Coupe du monde de rugby 1987", items.get(0).getEvent());
    }
}
