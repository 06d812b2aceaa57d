/*
 * Strips class definitions out of dex files. compare reads a JSON map from dex index to class_defs
 * positions, loads each named dex from an archive or a lone .dex file, hands each to a CompareTask
 * on a thread pool, and waits for the pool to finish. Each task rebuilds its dex in a same-size
 * buffer without the listed 32-byte class_def_item entries, patches the class_defs count,
 * recomputes the SHA-1 signature and Adler-32 checksum, and writes the result under the output
 * directory. compare reports success only for a valid, non-empty map whose tasks all wrote their
 * files.
 */
package com.didi.easypatch.merger;

import com.didi.android.dex.Dex;
import com.didi.easypatch.lib.log.Logger;
import com.didi.easypatch.lib.util.DeviceInfo;
import com.didi.easypatch.lib.util.FileUtils;
import com.didi.hotpatch.Hack;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.Adler32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Produces new dex files with the listed class definitions removed.
 */
public class DalvikKnife {

    private static final int DEX_VERSION_OFFSET = 4;
    /**
     * Dex header layout used below: checksum at 8 (4 bytes), SHA-1 signature at 12 (20 bytes); the
     * signature covers bytes from 32 on, the checksum bytes from 12 on.
     */
    private static final int CHECKSUM_OFFSET = 8;
    private static final int SIGNATURE_OFFSET = 12;
    private static final int HEADER_FIELD_OFFSET = 20;

    public DalvikKnife() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Returns false for a missing or unreadable map, a map that fails to parse or holds a
     * non-numeric key, or an empty map. An index whose dex cannot be found in dex0 gets no task
     * and does not affect the result.
     */
    public static boolean compare(File dex0, File removedMap, File output) throws IOException {
        long start = System.currentTimeMillis();
        if (removedMap == null || !removedMap.exists() || !removedMap.isFile() || !removedMap.canRead()) {
            Logger.log("Invalid map file.");
            return false;
        }
        // Keys stay as strings such as "2"; each value array lists class_defs positions to drop
        // from that dex.
        Map<String, int[]> removed = new HashMap<String, int[]>();
        String mapContent = FileUtils.readFile(removedMap);
        JSONObject json = null;
        try {
            json = new JSONObject(mapContent);
            Iterator iterator = json.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                // Rejects keys that are not dex indexes.
                Integer.valueOf(key);
                JSONArray jsonArray = json.getJSONArray(key);
                int[] index = new int[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    index[i] = jsonArray.getInt(i);
                }
                removed.put(key, index);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (!removed.isEmpty()) {
            ExecutorService executorService;
            int cpuCores = DeviceInfo.getNumberOfCPUCores();
            Logger.log("cpu cores: " + cpuCores);
            // One thread per core, or one per dex when the core count comes back as -1.
            if (cpuCores != -1) {
                executorService = Executors.newFixedThreadPool(cpuCores);
            } else {
                executorService = Executors.newFixedThreadPool(removed.size());
            }

            List<CompareTask> tasks = new ArrayList<CompareTask>();
            for (Map.Entry<String, int[]> entry : removed.entrySet()) {
                String dexNameIndex = entry.getKey();
                int[] removeClassIndexs = entry.getValue();
                // Loading runs on the calling thread, one dex at a time; only the rewriting runs
                // in the pool. A null result means that dex is skipped.
                Dex logicDex = loadDex(dex0, Integer.valueOf(dexNameIndex));
                if (logicDex != null) {
                    CompareTask task = new CompareTask(dexFileName(Integer.valueOf(dexNameIndex)), logicDex, removeClassIndexs, output);
                    tasks.add(task);
                    executorService.submit(task);
                }
            }
            // shutdown lets queued tasks finish; the loop polls every 200 ms until all have ended,
            // and an interrupt is only printed, so waiting continues.
            executorService.shutdown();
            while (!executorService.isTerminated()) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Logger.log("总共耗时：" + (System.currentTimeMillis() - start));
            // Logs every .dex file present in the output directory; this listing does not affect
            // the result.
            File[] contents = output.listFiles(new FilenameFilter() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".dex");
                }
            });
            Logger.log("当前patch目录下的所有的dex为:");
            for (File dex : contents) {
                Logger.log(dex.getAbsolutePath());
            }
            // True once all tasks finish, unless a task failed to write its file.
            for (CompareTask task : tasks) {
                if (task.writeFailed) {
                    return false;
                }
            }
            return true;
        } else {
            // An empty map creates no pool and reports failure.
            return false;
        }
    }

    /**
     * Rewrites one dex without the class_def_item entries at removedIndexes. The indexes are
     * consumed in array order, so they are expected in ascending order.
     */
    static class CompareTask implements Runnable {

        String dexName;
        Dex dex;
        int[] removedIndexes;
        File outputDir;
        /**
         * Set on the worker thread when writing fails and read by compare after the pool
         * terminates; volatile makes that write visible to the reading thread.
         */
        volatile boolean writeFailed;

        CompareTask(String dexName, Dex dex, int[] removedIndexes, File outputDir) {
            this.dexName = dexName;
            this.dex = dex;
            this.removedIndexes = removedIndexes;
            this.outputDir = outputDir;
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void run() {
            if (dex == null) {
                throw new RuntimeException("dex must not be null.");
            }
            long start = System.currentTimeMillis();
            Logger.log("CompareTask begin: " + dexName + ", " + start);
            // The output keeps the input's length, so every offset after the class_defs table
            // stays valid without rewriting.
            byte[] buffer = new byte[dex.getLength()];
            int classDefsOffset = dex.getTableOfContents().classDefs.off;
            int classDefsSize = dex.getTableOfContents().classDefs.size;
            // Everything before the class_defs table is copied unchanged.
            System.arraycopy(dex.getBytes(), 0, buffer, 0, classDefsOffset);
            ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.position(classDefsOffset);
            // Each class_def_item is 32 bytes, so the table spans classDefsSize*32 bytes.
            int itemEnd = classDefsOffset + classDefsSize * 32;
            int copyed = classDefsOffset;
            int lens = removedIndexes.length;
            // Example: class_defs at 1000 with 5 entries and removedIndexes [1,3]. Entry 0 copies
            // to 1000 and copyed becomes 1064; entry 2 copies to 1032 and copyed becomes 1128; the
            // tail step then copies entry 4 to 1064.
            for (int i = 0; i < lens; i++) {
                int copyLength = removedIndexes[i] * 32 + classDefsOffset - copyed;
                if (copyLength > 0) {
                    System.arraycopy(dex.getBytes(), copyed, buffer, byteBuffer.position(), copyLength);
                    byteBuffer.position(byteBuffer.position() + copyLength);
                }
                // Advance past the kept run and the 32-byte entry being dropped.
                copyed = copyed + copyLength + 32;
            }
            // Copies the entries after the last removed one.
            if (copyed < itemEnd) {
                int copyLength = itemEnd - copyed;
                System.arraycopy(dex.getBytes(), copyed, buffer, byteBuffer.position(), copyLength);
                byteBuffer.position(byteBuffer.position() + copyLength);
            }
            // The rest of the file lands at its original offset, so the removedIndexes.length*32
            // bytes freed at the end of the table stay zero, as Java zero-fills new arrays.
            System.arraycopy(dex.getBytes(), itemEnd, buffer, itemEnd, dex.getLength() - itemEnd);
            int classDefsSizeNew = dex.getTableOfContents().classDefs.size - removedIndexes.length;
            // class_defs_size field of the dex header
            byteBuffer.position(96);
            byteBuffer.putInt(classDefsSizeNew);
            // The map_list begins with a uint count followed by 12-byte items (ushort type, ushort
            // unused, uint size, uint offset). For the class_defs item, the position after the two
            // shorts is its size field, which is overwritten.
            byteBuffer.position(dex.getTableOfContents().mapList.off);
            int count = byteBuffer.getInt();
            for (int i = 0; i < count; i++) {
                short type = byteBuffer.getShort();
                byteBuffer.getShort();
                if (type == dex.getTableOfContents().classDefs.type) {
                    byteBuffer.putInt(classDefsSizeNew);
                    break;
                } else {
                    byteBuffer.getInt();
                    byteBuffer.getInt();
                }
            }
            // The signature must be written before the checksum, because Adler-32 covers the
            // signature bytes.
            byte[] newDigest = computeSha1(byteBuffer);
            byteBuffer.position(SIGNATURE_OFFSET);
            byteBuffer.put(newDigest);
            int adlerChecksum = computeAdler32(byteBuffer);
            byteBuffer.position(CHECKSUM_OFFSET);
            byteBuffer.putInt(adlerChecksum);

            try {
                File wf = new File(outputDir, dexName);
                // byteBuffer.array() is the same array as buffer, so the whole rebuilt file is
                // written.
                FileUtils.writeFile(byteBuffer.array(), wf);
                Logger.log("Save new dex: %s.", wf.getAbsolutePath());
            } catch (IOException e) {
                writeFailed = true;
                e.printStackTrace();
            }
            Logger.log("CompareTask end: " + dexName);
            Logger.log(dexName + "耗时: " + (System.currentTimeMillis() - start));
        }

    }

    /**
     * Returns null when an archive lacks the entry for this index or when the file is neither an
     * archive nor a .dex. A plain .dex file is loaded whatever index is asked for.
     */
    private static Dex loadDex(File file, int dexItemIndex) throws IOException {
        Dex dex = null;
        if (com.didi.android.dex.util.FileUtils.hasArchiveSuffix(file.getName())) {
            ZipFile zipFile = new ZipFile(file);
            try {
                ZipEntry zipEntry = zipFile.getEntry(dexFileName(dexItemIndex));
                if (zipEntry != null) {
                    InputStream inputStream = null;
                    try {
                        inputStream = zipFile.getInputStream(zipEntry);
                        dex = new Dex(inputStream);
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    }
                }
            } finally {
                zipFile.close();
            }
        } else if (file.getName().endsWith(".dex")) {
            dex = new Dex(file);
        }
        return dex;
    }

    private static String dexFileName(int dexIndex) {
        // Indexes 0 and 1 both map to classes.dex; 2 gives classes2.dex, 3 gives classes3.dex.
        return dexIndex < 2 ? "classes.dex" : String.format("classes%d.dex", dexIndex);
    }

    /**
     * Compute sha-1 on the part of the given buffer.
     */
    private static byte[] computeSha1(ByteBuffer buffer) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError();
        }
        byte[] bytes = new byte[8192];
        // Works on a duplicate so the caller's position is unchanged; hashing runs from offset 32,
        // just past the signature, to the end of the array in 8 KB chunks.
        ByteBuffer slice = buffer.duplicate();
        slice.order(ByteOrder.LITTLE_ENDIAN);
        slice.limit(slice.capacity());
        slice.position(SIGNATURE_OFFSET + 20);
        while (slice.hasRemaining()) {
            int count = Math.min(bytes.length, slice.remaining());
            slice.get(bytes, 0, count);
            messageDigest.update(bytes, 0, count);
        }
        return messageDigest.digest();
    }

    /**
     * Compute adler32 checksum on the part of the given buffer.
     */
    private static int computeAdler32(ByteBuffer buffer) {
        Adler32 adler32 = new Adler32();
        byte[] bytes = new byte[8192];
        ByteBuffer slice = buffer.duplicate();
        slice.order(ByteOrder.LITTLE_ENDIAN);
        slice.limit(slice.capacity());
        // Starts at 12, so the checksum covers the new signature but not the checksum field
        // itself.
        slice.position(SIGNATURE_OFFSET);
        while (slice.hasRemaining()) {
            int count = Math.min(bytes.length, slice.remaining());
            slice.get(bytes, 0, count);
            adler32.update(bytes, 0, count);
        }
        // getValue holds an unsigned 32-bit value in a long; the cast keeps its low 32 bits, which
        // putInt writes unchanged.
        return (int) adler32.getValue();
    }

}
