package stubserver;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCoder;

import java.util.Arrays;

/**
 * The world a run sets through the stand-ins of the device and the map search service: the
 * location fix the device reports (West Lake, Hangzhou) and the place table the search answers from.
 */
public class World {
    public static final double LAT = 30.2741;
    public static final double LNG = 120.1551;

    public static void set() {
        BDLocation fix = new BDLocation();
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setRadius(30);
        fix.setCity("杭州市");
        fix.setDistrict("西湖区");
        fix.setStreet("北山街");
        fix.setStreetNumber("8号");
        fix.setAddrStr("浙江省杭州市西湖区北山街8号");
        LocationClient.setFix(fix);
        GeoCoder.setPlaces(Arrays.asList(
                new PoiInfo("断桥残雪", "北山街断桥", "杭州市", "西湖区", new LatLng(30.2588, 120.1512)),
                new PoiInfo("北山街社区", "北山街10号", "杭州市", "西湖区", new LatLng(30.2745, 120.1555)),
                new PoiInfo("宝石山", "保俶路宝石山", "杭州市", "西湖区", new LatLng(30.2781, 120.1490)),
                new PoiInfo("杭州东站", "天城路1号", "杭州市", "上城区", new LatLng(30.2908, 120.2126)),
                new PoiInfo("外滩", "中山东一路", "上海市", "黄浦区", new LatLng(31.2400, 121.4900))));
    }
}
