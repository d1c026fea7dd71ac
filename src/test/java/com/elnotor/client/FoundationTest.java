package com.elnotor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elnotor.client.db.DownloadTopicStore;
import com.elnotor.client.download.DownloadManager;
import com.elnotor.client.http.GetCountryRequest;
import com.elnotor.client.http.LoginRequest;
import com.elnotor.client.http.UserInfo;
import com.elnotor.client.model.Country;
import com.elnotor.client.utils.StoragePaths;
import com.galdarel.zkyutils.http.HttpManager;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import green.dao.elnotor.DownloadTopic;

/** The parts every job rests on: requests to the server, the database, the package unzip. */
public class FoundationTest extends AppTestCase {

    @Test
    public void requestDeliversTheServersDataToTheListener() {
        final AtomicReference<List<Country>> countries = new AtomicReference<>();
        HttpManager.getInstance(MyApplication.instance).addRequest(new GetCountryRequest(
                new Response.Listener<List<Country>>() {
                    @Override
                    public void onResponse(List<Country> response) {
                        countries.set(response);
                    }
                }, null));
        waitFor(() -> countries.get() != null);
        assertEquals(5, countries.get().size());
        assertEquals("141", countries.get().get(0).id);
    }

    @Test
    public void failedRequestGivesTheServersMessageToTheErrorListener() {
        final AtomicReference<String> error = new AtomicReference<>();
        LoginRequest request = new LoginRequest(new Response.Listener<UserInfo>() {
            @Override
            public void onResponse(UserInfo response) {
                error.set("logged in");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                error.set(e.getMessage());
            }
        });
        request.email = "demo@example.com";
        request.password = "wrong";
        HttpManager.getInstance(MyApplication.instance).addRequest(request);
        waitFor(() -> error.get() != null);
        assertEquals("密码错误", error.get());
    }

    @Test
    public void storeKeepsRowsInTheAppsDatabase() {
        DownloadTopic topic = new DownloadTopic();
        topic.setTopicId("3001");
        topic.setTitle("京都红叶");
        topic.setCountryId(1);
        DownloadTopicStore.insert(topic);
        assertEquals("京都红叶", DownloadTopicStore.queryById("3001").getTitle());
        DownloadTopicStore.deleteById("3001");
        assertNull(DownloadTopicStore.queryById("3001"));
    }

    @Test
    public void packageIsUnzippedIntoItsTypeAndIdFolder() throws Exception {
        File zip = File.createTempFile("3001-1", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("3001.json"));
            out.write("{\"id\":\"3001\"}".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("cover.png"));
            out.write(new byte[] {1, 2, 3});
        }
        File json = StoragePaths.getDownloadFile(zip, DownloadManager.DownloadType.topic, "3001");
        File dir = new File(StoragePaths.getDownloadRoot(MyApplication.instance), "topic/3001");
        assertEquals(new File(dir, "3001.json"), json);
        assertEquals("{\"id\":\"3001\"}", new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(dir, "cover.png").exists());
        assertNull(StoragePaths.getDownloadFile(zip, DownloadManager.DownloadType.spot, "9"));
    }
}
