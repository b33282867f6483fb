/*
 * Checks that the app's Gson converter factory, plugged into Retrofit, turns a JSON response body
 * into a NoticeBean and throws an IOException when a second JSON value follows the first.
 */
package com.kto.gysg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.network.gson.GsonConverterFactory;
import com.welvovel.base.bean.NoticeBean;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Converter;
import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class GsonConverterTest {
    /**
     * Retrofit's builder needs a base URL, but these tests send no request, so nothing listens on
     * that address.
     */
    private final Retrofit retrofit = new Retrofit.Builder().baseUrl("http://127.0.0.1/")
            .addConverterFactory(GsonConverterFactory.create()).build();

    @SuppressWarnings("unchecked")
    private NoticeBean parse(String json) throws Exception {
        // An empty annotation array because no Retrofit method is involved, and the factory picks
        // its converter from the target type alone.
        Converter<ResponseBody, ?> converter =
                retrofit.responseBodyConverter(NoticeBean.class, new java.lang.annotation.Annotation[0]);
        return (NoticeBean) converter.convert(ResponseBody.create(MediaType.get("application/json"), json));
    }

    @Test
    public void readsABeanAndRejectsTrailingContent() throws Exception {
        // The unknown "qq" key must not make parsing fail.
        NoticeBean notice = parse("{\"title\":\"t\",\"is_notice\":1,\"qq\":5}");
        assertEquals("t", notice.getTitle());
        assertEquals(Integer.valueOf(1), notice.is_notice());
        // Two objects in a row must throw rather than quietly return the first.
        assertThrows(java.io.IOException.class, () -> parse("{\"title\":\"a\"}{\"title\":\"b\"}"));
    }
}
