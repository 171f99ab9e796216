package jalnenix.rugby;

import jalnenix.rugby.fragments.latestcontent.LatestContentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void probe() throws Exception {
        ScreenHost.HostActivity a = ScreenHost.open(LatestContentFragment.class, null);
        ScreenHost.run(3000);
        System.out.println("TEXT>>\n" + ScreenHost.text(a.getWindow().getDecorView()));
    }
}
