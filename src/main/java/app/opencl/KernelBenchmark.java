/*
 * Benchmarks OpenCL kernels through one shared ClContext and prints a timing table. main picks one
 * of four runners by comparing a mode string against entries of the decoded string table. It runs
 * each listed kernel function for a set number of trials, then prints per-trial milliseconds,
 * averages, and each average as a percentage of the first. Each runner builds the program only
 * when the context has none loaded, binds buffers and arguments, enqueues, and reads back. A
 * runner returns elapsed milliseconds, or a negative code on failure. Every printed text comes
 * from the strings table that the static initializer fills when the class is initialized.
 */
package app.opencl;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.function.Function;

import unnamed.AppPaths;
import unnamed.BytesDecoder;
import unnamed.ImageFormat;
import unnamed.Log;

public class KernelBenchmark {
    /**
     * Shared by every runner. main creates it before any runner is called, and each runner checks
     * its loaded program to decide whether to build.
     */
    private static ClContext context;

    public static void main(String[] argv) {
        Log.write(strings[35]);
        context = ClContext.create();
        if (!context.isAvailable()) {
            Log.logger.error(strings[56]);
            return;
        }
        // The mode is fixed to strings[6], so the third branch runs unless an earlier tested entry
        // holds the same text.
        String mode = strings[6];
        String[] kernels = {};
        String[] functions = {};
        int i, j;
        long[][] time = null;
        float[] avg;
        // Trials per kernel. If no branch matched, functions stays empty, nothing runs and the
        // tables print blank.
        int t = 1;
        Function<String, Long> runner = KernelBenchmark::skip;
        // Selects the printed labels, the kernels to run and how each run is timed
        if (mode.equals(strings[71])) {
            t = 5;
            kernels = new String[]{strings[69]};
            functions = new String[]{strings[67]};
            runner = KernelBenchmark::timeScan;
        } else if (mode.equals(strings[22])) {
            t = 10;
            kernels = new String[]{strings[70], strings[15], strings[44]};
            functions = new String[]{strings[49], strings[38], strings[41]};
            runner = KernelBenchmark::timeIntKernel;
        } else if (mode.equals(strings[6])) {
            t = 1;
            kernels = new String[]{strings[39], strings[50]};
            functions = new String[]{strings[16], strings[64]};
            runner = KernelBenchmark::renderImage;
        } else if (mode.equals(strings[26])) {
            t = 1;
            kernels = new String[]{strings[36], strings[63]};
            functions = new String[]{strings[2], strings[57]};
            runner = KernelBenchmark::timeSum;
        }
        j = functions.length;
        time = new long[j][t];
        avg = new float[j];
        // Kernels run from last to first. A non-positive result (skip's 0 or a negative error
        // code) stops that kernel's trials and leaves its remaining slots at 0, which still count
        // in its average.
        for (i = j - 1; i >= 0; i--) {
            for (int ts = 0; ts < t; ts++) {
                time[i][ts] = runner.apply(functions[i]);
                if (time[i][ts] <= 0) break;
            }
        }
        System.out.println("");
        for (i = 0; i < j; i++) {
            System.out.print(kernels[i]);
        }
        System.out.println("");
        for (int ts = 0; ts < t; ts++) {
            for (i = 0; i < j; i++) {
                System.out.printf(strings[32], time[i][ts]);
            }
            System.out.println("");
        }
        for (i = 0; i < j; i++) {
            System.out.print(strings[60]);
        }
        System.out.println("");
        for (i = 0; i < j; i++) {
            avg[i] = average(time[i]);
            System.out.printf(strings[17], avg[i]);
        }
        System.out.println("");
        for (i = 0; i < j; i++) {
            // Float division against the first average: averages 40 and 50 print 100 and 125. If
            // avg[0] is 0 the value becomes infinity or NaN instead of throwing.
            System.out.printf(strings[27], 100 * avg[i] / avg[0]);
        }
        System.out.println("");

        context.release();
        System.out.println(strings[72]);
    }

    public static float average(long[] times) {
        float sum = 0;
        for (int j = 0; j < times.length; j++) {
            sum += times[j];
        }
        // The sum is a float, so for {10, 20, 30} the result is 60 / 3 = 20.0. An empty array
        // gives 0/0, which is NaN.
        return sum / times.length;
    }

    public static long skip(String function) {
        // Returning 0 makes main stop that kernel's trials after the first.
        Log.logger.error(strings[55]);
        return 0;
    }

    public static long timeIntKernel(String kernel) {
        long start;
        final int dim = 7000;
        // 7000 × 2000 = 14,000,000 elements are filled with data, and global_size is the count
        // used for buffers and the launch.
        final int size = dim * 2000;
        CLProgram program = context.getProgram();
        final int global_size = context.roundUp(32, size);
        // The program is released at the end of each successful call, so every trial rebuilds it
        // here. Failures return -2 (build) or -3 (missing kernel).
        if (program == null) {
            context.addSource(strings[45]);
            context.define(strings[18], "");
            program = context.buildProgram(strings[28]);
            if (program == null) {
                context.release();
                return -2;
            }
        }
        ClKernel clKernel = context.getKernel(kernel);
        if (clKernel == null) {
            context.release();
            return -3;
        }
        int data[] = new int[global_size];
        // Fills 2000 rows of 7000, so indices 0 to 13,999,999 hold 1. Any slots past size up to
        // global_size stay 0.
        for (int i = 0; i < size / dim; i++) {
            for (int j = 0; j < dim; j++) {
                data[j + i * dim] = 1;
            }
        }
        ClBuffer input = null, output = null;
        try {
            input = context.createBuffer(global_size, ClDataType.CL_INT, 1, CLMemory.Mem.READ_WRITE);
            output = context.createBuffer(global_size, ClDataType.CL_INT, 1, CLMemory.Mem.WRITE_ONLY);
            input.putInts(data);
            clKernel.rewind();
            // The argument order must match the kernel signature: row width, row count, input
            // buffer, output buffer.
            clKernel.putIntArg(dim).putIntArg(size / dim).putBufferArg(input).putBufferArg(output);
        } catch (Exception e) {
            Log.logger.error(strings[73] + e.getMessage() + "\n" + Log.stackTrace(e));
            context.releaseBuffer(input);
            context.releaseBuffer(output);
            // -1 covers buffer creation and argument binding. Both buffers are released here, even
            // if one of them is still null.
            return -1;
        }
        context.writeBuffer(input, true);
        // The launch needs global_size to divide evenly by the device maximum. For example,
        // 14,000,000 with a maximum of 256 leaves 128, which returns -4.
        if (global_size % context.getMaxWorkGroupSize() != 0) {
            Log.logger.error(strings[9]);
            context.release();
            return -4;
        }
        // The measured span covers all 20 enqueues plus finish(), which waits for them. The
        // readback afterwards is outside the measurement.
        start = System.currentTimeMillis();
        try {
            for (int i = 0; i < 20; i++) {
                clKernel.enqueue(0, global_size, 0);
            }
        } catch (Exception e) {
            Log.logger.error(strings[40] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1;
        }
        context.finish();
        // From here start holds elapsed milliseconds, not a timestamp.
        start = System.currentTimeMillis() - start;
        context.readBuffer(output, true);

        System.out.println(strings[25] + start + strings[53]);
        int[] result = new int[size];
        context.releaseProgram();
        return start;
    }

    public static long timeSum(String kernel) {
        final int dim = 2048;
        CLProgram program = context.getProgram();
        if (program == null) {
            context.reset();
            context.addInclude(strings[76]);
            context.addSource(strings[77]);
            context.define(strings[47], "");
            program = context.buildProgram(strings[52]);
            if (program == null) {
                Log.logger.error(strings[61]);
                return -2;
            }
        }
        // Both kernel names come from the table, and the kernel parameter is ignored.
        ClKernel clKernel = context.getKernel(strings[37]);
        ClKernel clKernel1 = context.getKernel(strings[75]);
        final int global_size = context.alignToWorkGroup(clKernel, dim);
        // With a device maximum of 1024, groups hold 256 items. A global_size of 2048 then gives
        // len = 8 partial sums, one per group.
        final int group_size = context.getMaxWorkGroupSize() / 4;
        final int len = global_size / group_size;

        long start;
        CLCommandQueue queue = context.getQueue();

        ClBuffer input, output;
        try {
            input = context.createBuffer(global_size, ClDataType.CL_INT, 1, CLMemory.Mem.READ_WRITE);
            output = context.createBuffer(len, ClDataType.CL_INT, 1, CLMemory.Mem.WRITE_ONLY);
        } catch (Exception e) {
            Log.logger.error(strings[78] + e.getMessage() + "\n" + Log.stackTrace(e));
            context.releaseProgram();
            return -4;
        }
        try {
            clKernel.rewind();
            clKernel.putIntArg(1).putBufferArg(input);
            clKernel1.rewind();
            // The local argument reserves group_size slots of per-group scratch memory for the
            // second kernel.
            clKernel1.putBufferArg(input).putBufferArg(output).putLocalArg(group_size);
        } catch (Exception e) {
            Log.logger.error(strings[46] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -3;
        }
        // Timing here includes the blocking upload of input as well as both launches, which run on
        // the same queue in enqueue order.
        start = System.currentTimeMillis();
        try {
            context.writeBuffer(input, true);
            clKernel.enqueue(0, global_size, group_size);
            clKernel1.enqueue(0, global_size, group_size);
        } catch (Exception e) {
            Log.logger.error(strings[12] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -4;
        }
        // finish() blocks until both kernels complete, so the elapsed time covers their execution.
        queue.finish();
        start = System.currentTimeMillis() - start;
        context.readBuffer(output, true);

        IntBuffer result = (IntBuffer) output.getBuffer();
        result.rewind();
        int sum = 0;
        // Prints each group's partial sum and accumulates them into an int total on the host.
        for (int i = 0; i < len; i++) {
            int v = result.get(i);
            System.out.printf(strings[65], v);
            sum += v;
        }
        System.out.printf(strings[14], sum);
        context.releaseProgram();
        System.out.println(strings[10] + start + strings[74]);
        return start;
    }

    public static byte[] floatToBytes(float f) {
        // Big-endian layout: 1.0f has bits 0x3F800000, giving bytes 3F, 80, 00, 00.
        int i = Float.floatToIntBits(f);
        byte[] buf = new byte[4];
        buf[0] = (byte) (i >> 24);
        buf[1] = (byte) (i >> 16);
        buf[2] = (byte) (i >> 8);
        buf[3] = (byte) i;
        return buf;
    }

    public static long renderImage(String kernel) {
        long start;
        CLProgram program = context.getProgram();
        // On success this method never releases the program, so later trials reuse the one built
        // here.
        if (program == null) {
            context.define(strings[23], "");
            context.addSource(strings[3]);
            context.addSource(strings[68]);
            context.addSource(strings[59]);
            context.addSource(strings[4]);
            context.addSource(strings[24]);
            program = context.buildProgram(strings[19]);
            if (program == null) {
                context.release();
                return -2;
            }
        }
        ClKernel clKernel = context.getKernel(kernel);
        if (clKernel == null) {
            context.release();
            return -3;
        }
        BufferedImage input = BytesDecoder.readImage(BytesDecoder.decode(strings[5]));
        int width = input.getWidth(), height = input.getHeight();
        int global_size, group_size;
        // One work item per pixel, padded by alignToWorkGroup. Only the first width × height
        // outputs are read back.
        global_size = context.alignToWorkGroup(clKernel, width * height);
        ClBuffer output, pixels;
        ClBuffer params;
        ClBuffer matrix, texels;
        ByteBuffer buf;
        // block_size counts four-byte slots: 1 for the entry count plus 2 entries × 6 slots each =
        // 13.
        int entries = 2, block_size = 1 + entries * 6, matrix_size = 16, texel_size = 28;
        float[] matrixData = new float[matrix_size];
        // Sets indices 0, 5, 10 and 15, making a 4×4 identity matrix.
        matrixData[matrix_size - 1] = matrixData[10] = matrixData[5] = matrixData[0] = 1f;
        try {
            output = context.createFloatBuffer(global_size, ClDataType.CL_FLOAT, 1, CLMemory.Mem.WRITE_ONLY);
            pixels = context.createBuffer(global_size, ClDataType.CL_UCHAR, 4, CLMemory.Mem.READ_ONLY);
            params = context.createByteBuffer(block_size, ClDataType.CL_UCHAR, 4, CLMemory.Mem.READ_ONLY);
            matrix = context.createFloatBuffer(matrixData.length, ClDataType.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
            texels = context.createRawBuffer(global_size, texel_size, CLMemory.Mem.READ_WRITE);
            // The cast needs an int-backed raster. Any other raster throws ClassCastException,
            // which the catch turns into -4.
            pixels.putInts(((DataBufferInt) input.getRaster().getDataBuffer()).getData());
        } catch (Exception e) {
            Log.logger.error(strings[0] + e.getMessage() + "\n" + Log.stackTrace(e));
            context.releaseProgram();
            return -4;
        }
        try {
            // entry count, then per entry two ints and four floats
            buf = (ByteBuffer) params.getBuffer();
            // Rewinding before writing puts the layout at offset 0. The second rewind lets the
            // later upload send from the start.
            buf.rewind();
            buf.putInt(entries);
            buf.putInt(3408).putInt(4);
            buf.putFloat(2f).putFloat(0f).putFloat(0f).putFloat(1.5f);
            buf.putInt(3408).putInt(4);
            buf.putFloat(0f).putFloat(0f).putFloat(.5f).putFloat(.4999f);
            buf.rewind();
        } catch (Exception e) {
            Log.logger.error(strings[31] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1;
        }
        try {
            matrix.putFloats(matrixData);
            clKernel.rewind();
            clKernel.putBufferArg(output).putBufferArg(pixels).putBufferArg(params).putBufferArg(texels).putBufferArg(matrix).putIntArg(width).putIntArg(height);
        } catch (Exception e) {
            Log.logger.error(strings[20] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1;
        }
        context.writeBuffer(pixels, false);
        context.writeBuffer(matrix, false);
        context.writeBuffer(params, false);
        // group_size only affects the output file name: 2 for the kernel matching strings[34],
        // otherwise 1.
        group_size = kernel.equals(strings[34]) ? 2 : 1;
        // The uploads above are non-blocking and queued first. The measured span covers only the
        // enqueue call, since no finish precedes the second timestamp.
        start = System.currentTimeMillis();
        try {
            clKernel.enqueue(0, global_size, 0);
        } catch (Exception e) {
            Log.logger.error(strings[66] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1;
        }
        start = System.currentTimeMillis() - start;
        System.out.println(strings[29] + start + strings[74]);

        // The blocking read waits for the kernel, so the output is complete before the loop reads
        // it.
        context.readBuffer(output, true);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        FloatBuffer buf0 = (FloatBuffer) output.getBuffer();
        // Maps each flat index to a pixel: with width 640, j = 1300 gives row 2, column 20.
        for (int j = 0; j < width * height; j++) {
            float t = buf0.get(j);
            int row = j / width, column = j % width;
            // Order matters. -0.0 equals 0 and is drawn black, infinities are tested before the
            // sign checks, and NaN fails every comparison, so it reaches the gray case.
            if (t == 0) image.setRGB(column, row, Color.BLACK.getRGB());
            else if (t == Float.POSITIVE_INFINITY) image.setRGB(column, row, Color.CYAN.getRGB());
            else if (t == Float.NEGATIVE_INFINITY) image.setRGB(column, row, Color.RED.getRGB());
            else if (t > 0) image.setRGB(column, row, Color.GREEN.getRGB());
            else if (t < 0) image.setRGB(column, row, Color.YELLOW.getRGB());
            else if (Float.isNaN(t)) image.setRGB(column, row, Color.GRAY.getRGB());
            else image.setRGB(column, row, Color.WHITE.getRGB());
        }

        // All five buffers are freed, but the program stays loaded for the next trial.
        context.releaseBuffer(output);
        context.releaseBuffer(pixels);
        context.releaseBuffer(params);
        context.releaseBuffer(matrix);
        context.releaseBuffer(texels);

        // The file name is the table prefix followed by group_size and the PNG extension, written
        // under a resolved application directory.
        BytesDecoder.writeImage(image,
                AppPaths.resolve(strings[11], new String[0]).resolve(strings[58] + group_size + ImageFormat.PNG.extension()),
                ImageFormat.PNG);
        return start;
    }

    public static long timeScan(String kernel) {
        // 16 × 1024 × 1024 = 16,777,216 elements before alignment.
        final int len = 1024 * 1024 * 16;
        if (context.getProgram() == null) {
            context.reset();
            context.addInclude(strings[51]);
            context.addSource(strings[43]);
            context.define(strings[30], "");
            CLProgram program = context.buildProgram(strings[33]);
            if (program == null) {
                Log.logger.error(strings[48]);
                return -1;
            }
        }
        // Kernel names come from the table and the parameter is unused. The third kernel is looked
        // up, but its result is dropped.
        ClKernel clKernel = context.getKernel(strings[1]);
        ClKernel clKernel1 = context.getKernel(strings[8]);
        context.getKernel(strings[42]);
        final int global_size = context.alignToWorkGroup(clKernel, len);
        long start;
        ClBuffer output, sum;
        // The timer starts before allocation, so the returned value covers buffer creation, all
        // four passes and their console output.
        start = System.currentTimeMillis();
        try {
            output = context.createBuffer(global_size, ClDataType.CL_INT, 1, CLMemory.Mem.READ_WRITE);
            sum = context.createBuffer(global_size, ClDataType.CL_INT, 1, CLMemory.Mem.READ_WRITE);
        } catch (Exception e) {
            Log.logger.error(strings[54] + e.getMessage() + "\n" + Log.stackTrace(e));
            context.releaseProgram();
            return -4;
        }
        for (int i = 0; i < 4; i++) {
            System.out.printf(strings[13], i);
            IntBuffer data = (IntBuffer) output.getBuffer();
            data.rewind();

            // Zeroes the host copy of output so each pass uploads the same starting data.
            for (int j = 0; j < global_size; j++) {
                data.put(j, 0);
            }
            try {
                clKernel.rewind();
                // Arguments are set by index, so their positions must match the kernel signatures.
                clKernel.setIntArg(0, 1);
                clKernel.setBufferArg(1, output);
                clKernel1.rewind();
                clKernel1.setIntArg(0, 2);
                clKernel1.setBufferArg(1, output);
            } catch (Exception e) {
                Log.logger.error(strings[21] + e.getMessage() + "\n" + Log.stackTrace(e));
                return -3;
            }
            context.writeBuffer(output, false);
            if (global_size % context.getMaxWorkGroupSize() != 0) {
                Log.logger.error(strings[7]);
                context.release();
                return -4;
            }
            try {
                clKernel.enqueue(0, global_size, 0);
                clKernel1.enqueue(0, global_size, 0);
                // After the two passes over output, the first kernel is re-pointed at the sum
                // buffer and launched again.
                clKernel.rewind();
                clKernel.setIntArg(0, 1);
                clKernel.setBufferArg(1, sum);
                clKernel.enqueue(0, global_size, 0);
                // The blocking read waits for all three launches before the next pass overwrites
                // the host copy.
                context.readBuffer(output, true);
            } catch (Exception e) {
                Log.logger.error(strings[62] + e.getMessage() + "\n" + Log.stackTrace(e));
                return -3;
            }
        }
        context.releaseBuffer(sum);
        context.releaseBuffer(output);
        context.releaseProgram();
        return System.currentTimeMillis() - start;
    }

    private static final String[] strings;

    // Decodes the string table: two blocks of length-prefixed chunks, each chunk XOR-masked with its block's key.
    static {
        // The table holds 79 entries and is indexed directly by the methods above.
        String[] temp = new String[79];
        int count = 0;
        String s = "";
        int length = s.length();
        int chunkLength = 20;
        int key = 55;
        boolean lastBlock = false;
        // Starting at -1 makes the increment at the top of the loop land on 0 for the first chunk.
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = s.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the chunk, and each is
                // combined with the block key.
                switch (index % 7) {
                    case 0:
                        mask = 78;
                        break;
                    case 1:
                        mask = 107;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 127;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 18;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes identical decoded texts share one instance.
            temp[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < length) {
                // The character after a chunk gives the next chunk's length, and the pos++ at the
                // loop top steps past it.
                chunkLength = s.charAt(pos);
                continue;
            }
            // Decoding stops once the second block is exhausted. After the first block, the loop
            // switches to the second block's data, key and starting chunk length.
            if (lastBlock) {
                break;
            }
            s = "";
            length = s.length();
            chunkLength = 12;
            key = 37;
            lastBlock = true;
            pos = -1;
        }
        strings = temp;
    }
}
