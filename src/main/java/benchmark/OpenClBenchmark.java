/*
 * Runs one of several OpenCL timing benchmarks on a shared device context and prints each repeat's
 * milliseconds, the averages, and each average as a percentage of the first column. main picks a
 * repeat count, column labels, kernel keys and a timing function, then calls that function once
 * per key and repeat. Each timer except unsupported builds a program on the shared runtime if none
 * exists, fetches kernels, fills device buffers, enqueues work and returns elapsed wall-clock
 * milliseconds or a negative error code. renderImage also turns its float output into a
 * colour-coded PNG. Labels and format strings come from a table filled when the class loads.
 */
package benchmark;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.file.Path;
import java.util.function.Function;

import lombok.SneakyThrows;

import unnamed.AppPaths;
import unnamed.Checks;
import unnamed.Log;
import unnamed.ImageFormat;

public class OpenClBenchmark {

    /**
     * Shared by every timer and by main: created once, checked for availability, reused across
     * repeats, and released after the table is printed.
     */
    private static ClContext runtime;

    public static void main(String[] args) {
        Log.write(strings[29]);
        runtime = ClContext.create();

        if (!runtime.isAvailable()) {
            Log.logger.error(strings[20]);
            return;
        }

        int repeats;
        String[] labels;
        String[] keys;
        Function<String, Long> timer;
        // mode starts equal to the entry the first test compares with, so the image-render branch
        // and its two keys are the ones chosen here.
        String mode = strings[40];
        if (mode.equals(strings[40])) {
            repeats = 1;
            labels = new String[]{strings[7], strings[36]};
            keys = new String[]{strings[15], strings[19]};
            timer = OpenClBenchmark::renderImage;
        } else if (mode.equals(strings[74])) {
            repeats = 10;
            labels = new String[]{strings[57], strings[77], strings[16]};
            keys = new String[]{strings[10], strings[60], strings[51]};
            timer = OpenClBenchmark::timeIntKernel;
        } else if (mode.equals(strings[78])) {
            repeats = 5;
            labels = new String[]{strings[52]};
            keys = new String[]{strings[43]};
            timer = OpenClBenchmark::timeBufferWrites;
        } else if (mode.equals(strings[33])) {
            repeats = 1;
            labels = new String[]{strings[58], strings[4]};
            keys = new String[]{strings[61], strings[54]};
            timer = OpenClBenchmark::timeSumReduction;
        } else {
            repeats = 1;
            labels = new String[0];
            keys = new String[0];
            timer = OpenClBenchmark::unsupported;
        }

        // One row per key and one column per repeat; slots left unfilled stay 0 and still count in
        // the average.
        long[][] results = new long[keys.length][repeats];
        float[] times = new float[keys.length];

        // Benchmarks run from the last key to the first, but rows stay indexed by key, so the
        // printed columns keep label order.
        for (int bench = keys.length - 1; bench >= 0; bench--) {
            for (int i = 0; i < repeats; i++) {
                results[bench][i] = timer.apply(keys[bench]);
                // A zero or negative value is an error code (or unsupported's 0), so further
                // repeats of that benchmark are skipped.
                if (results[bench][i] <= 0)
                    break;
            }
        }

        System.out.println("");
        for (String label: labels) {
            System.out.print(label);
        }

        System.out.println("");
        for (int i = 0; i < repeats; i++) {
            for (int bench = 0; bench < keys.length; bench++)
                System.out.printf(strings[70], results[bench][i]);
            System.out.println("");
        }

        for (int bench = 0; bench < keys.length; bench++) {
            System.out.print(strings[22]);
        }

        System.out.println("");
        for (int bench = 0; bench < keys.length; bench++) {
            // Averages over all repeat slots, including any zeros left after an early stop.
            times[bench] = average(results[bench]);
            System.out.printf(strings[23], times[bench]);
        }

        System.out.println("");
        for (int bench = 0; bench < keys.length; bench++) {
            // Relative to the first column: averages of 50 and 40 ms print 100.0 and 80.0.
            System.out.printf(strings[3], 100.0F * times[bench] / times[0]);
        }

        System.out.println("");
        runtime.release();
        System.out.println(strings[71]);
    }

    /**
     * Sums into a float and divides by the slot count; an empty array gives 0/0, which is NaN.
     */
    public static float average(long[] results) {
        float result = 0;
        for (int i = 0; i < results.length; i++) {
            result += results[i];
        }
        return result / results.length;
    }

    /**
     * Returns 0 so main's loop stops after one attempt for this key.
     */
    public static long unsupported(String kernelName) {
        Log.logger.error(strings[41]);
        return 0L;
    }

    /**
     * Times 20 back-to-back launches of the named integer kernel over a 7000 by 2000 grid of ones.
     * Returns -2 if the program fails to build, -3 if the kernel is missing, -1 on argument or
     * launch errors, -4 if the rounded global size is not a multiple of the maximum work-group
     * size, otherwise the milliseconds.
     */
    @SneakyThrows
    public static long timeIntKernel(String kernelName) {
        int wDim = 7000, hDim = 2000;
        ClKernel kernel;
        ClBuffer inputBuffer = null, outputBuffer = null;
        int[] src;
        int globalSize, i, j;
        long start, end;

        CLProgram program = runtime.getProgram();
        // Rounds the item count up by the runtime's rule with 32 as the step; the array and both
        // buffers use this padded size.
        globalSize = runtime.roundUp(32, wDim * hDim);

        // The program is built only when the runtime holds none, so a later call can reuse or
        // rebuild it depending on earlier releases.
        if (program == null) {
            runtime.addSource(strings[64]);
            runtime.define(strings[28], "");
            program = runtime.buildProgram(strings[5]);
            if (program == null) {
                runtime.release();
                return -2;
            }
        }

        kernel = runtime.getKernel(kernelName);

        if (kernel == null) {
            runtime.release();
            return -3;
        }

        // Only the first wDim*hDim entries are set to 1; any padding up to globalSize keeps Java's
        // default 0.
        src = new int[globalSize];
        for (i = 0; i < hDim; i++) {
            for (j = 0; j < wDim; j++) {
                src[(i * wDim) + j] = 1;
            }
        }

        try {
            inputBuffer = runtime.createBuffer(globalSize, ClConstants.CL_INT, 1, CLMemory.Mem.READ_WRITE);
            outputBuffer = runtime.createBuffer(globalSize, ClConstants.CL_INT, 1, CLMemory.Mem.WRITE_ONLY);
            inputBuffer.putInts(src);

            kernel.rewind();
            // Argument order is width, height, input, output; rewind resets the argument position
            // so repeat calls start again at slot 0.
            kernel.putIntArg(wDim).putIntArg(hDim).putBufferArg(inputBuffer).putBufferArg(outputBuffer);
        } catch (Exception e) {
            Log.logger.error(strings[35]
                            + e.getMessage()
                            + '\n'
                            + Log.stackTrace(e));
            runtime.releaseBuffer(inputBuffer);
            runtime.releaseBuffer(outputBuffer);
            return -1;
        }

        runtime.writeBuffer(inputBuffer, true);
        // Checked only after the blocking upload, so a failure here still sends the input before
        // everything is released.
        if ((globalSize % runtime.getMaxWorkGroupSize()) != 0) {
            Log.logger.error(strings[47]);
            runtime.release();
            return -4;
        }

        // The clock covers only the 20 enqueues and the finish below, not buffer creation or the
        // upload.
        start = System.currentTimeMillis();
        try {
            for (i = 0; i < 20; i++) {
                kernel.enqueue(0, globalSize, 0);
            }
        } catch (Exception e) {
            Log.logger.error(strings[30]
                            + e.getMessage()
                            + '\n'
                            + Log.stackTrace(e));
            return -1;
        }
        // Blocks until every queued launch completes, so writeTime includes kernel execution and
        // not just enqueue cost.
        runtime.finish();
        end = System.currentTimeMillis();
        long writeTime = end - start;

        // Blocking read of the results; the returned value only reports time, not the data read
        // back.
        runtime.readBuffer(outputBuffer, true);

        System.out.println(strings[44] + writeTime + strings[72]);

        src = new int[wDim * hDim];

        runtime.releaseProgram();
        return writeTime;
    }


    /**
     * Runs one image kernel once over a loaded picture, maps each float result to a colour and
     * saves a PNG. The mode string names the kernel and picks the file-name version. Returns -2 on
     * build failure, -3 for a missing kernel, -4 if buffer setup fails, -1 on parameter, argument
     * or launch errors, otherwise the enqueue time in milliseconds.
     */
    @SneakyThrows
    public static long renderImage(String mode) {
        CLProgram program = runtime.getProgram();

        if (program == null) {
            runtime.define(strings[76], "");
            runtime.addSource(strings[38]);
            runtime.addSource(strings[73]);
            runtime.addSource(strings[1]);
            runtime.addSource(strings[13]);
            runtime.addSource(strings[39]);
            program = runtime.buildProgram(strings[14]);
            if (program == null) {
                runtime.release();
                return -2;
            }
        }

        ClKernel kernel = runtime.getKernel(mode);

        if (kernel == null) {
            runtime.release();
            return -3;
        }

        BufferedImage out, in = Checks.c(Checks.a(strings[50]));
        int outWidth = in.getWidth(), outHeight = in.getHeight();
        // The work size covers every pixel, aligned to this kernel's work-group size; later loops
        // still use width*height, so padding slots are ignored.
        int globalSize = runtime.alignToWorkGroup(kernel, outWidth * outHeight);
        // paramsSize is the per-item byte size of the scratch buffer, not the size of the
        // parameter block.
        int i, paramsSize = 28;
        ClBuffer outputBuffer, inputBuffer, paramsBuffer = null, matrixBuffer = null, scratchBuffer = null;
        long start, end;

        int[] imageArray = null;
        int filterCount = 2;
        // one count word followed by six words per filter
        int bufferItems = 1 + filterCount * 6;
        // A 4x4 identity matrix in row order, 16 floats, copied into its own read-only buffer.
        float matrix[] = {1.0f, 0.0f, 0.0f, 0.0f,
                          0.0f, 1.0f, 0.0f, 0.0f,
                          0.0f, 0.0f, 1.0f, 0.0f,
                          0.0f, 0.0f, 0.0f, 1.0f};

        try {
            outputBuffer = runtime.createFloatBuffer(globalSize, ClConstants.CL_FLOAT, 1, CLMemory.Mem.WRITE_ONLY);
            // One item of four unsigned bytes per pixel, matching the packed int per pixel copied
            // from the image.
            inputBuffer = runtime.createBuffer(globalSize, ClConstants.CL_UCHAR, 4, CLMemory.Mem.READ_ONLY);
            // 13 items of four bytes make 52 bytes: one int for the count plus two filters of two
            // ints and four floats, 1 + 2*6 = 13 four-byte values.
            paramsBuffer = runtime.createByteBuffer(
                    bufferItems,
                    ClConstants.CL_UCHAR, 4,
                    CLMemory.Mem.READ_ONLY);
            matrixBuffer = runtime.createFloatBuffer(matrix.length, ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
            scratchBuffer = runtime.createRawBuffer(globalSize, paramsSize, CLMemory.Mem.READ_WRITE);
            // The cast requires an image backed by an int data buffer; any other raster type
            // throws and lands in the catch below, returning -4.
            imageArray = ((DataBufferInt) in.getRaster().getDataBuffer()).getData();
            inputBuffer.putInts(imageArray);
        } catch (Exception e) {
            Log.logger.error(strings[25]
                            + e.getMessage()
                            + '\n'
                            + Log.stackTrace(e));
            runtime.releaseProgram();
            return -4;
        }

        try {
            ByteBuffer paramsData = (ByteBuffer) paramsBuffer.getBuffer();
            // Rewind so the relative puts start at byte 0; the second rewind after the puts leaves
            // the position at 0 for the upload.
            paramsData.rewind();
            // filter count, then per filter: two ints and four floats
            paramsData.putInt(filterCount);

            paramsData.putInt(3408);
            paramsData.putInt(4);
            paramsData.putFloat(2.0f);
            paramsData.putFloat(0.0f);
            paramsData.putFloat(0.0f);
            paramsData.putFloat(1.5f);

            paramsData.putInt(3408);
            paramsData.putInt(4);
            paramsData.putFloat(0.0f);
            paramsData.putFloat(0.0f);
            paramsData.putFloat(0.5f);
            paramsData.putFloat(0.4999f);

            paramsData.rewind();
        } catch (Exception e) {
            Log.logger.error(strings[32]
                            + e.getMessage()
                            + '\n'
                            + Log.stackTrace(e));
            return -1;
        }

        try {
            matrixBuffer.putFloats(matrix);
            kernel.rewind();
            // Argument order is output, input, params, scratch, matrix, then width and height, as
            // the kernel's parameter list expects.
            kernel.putBufferArg(outputBuffer).putBufferArg(inputBuffer).putBufferArg(paramsBuffer).putBufferArg(scratchBuffer).putBufferArg(matrixBuffer)
                    .putIntArg(outWidth).putIntArg(outHeight);
        } catch (Exception e) {
            Log.logger.error(strings[67]
                            + e.getMessage()
                            + '\n'
                            + Log.stackTrace(e));
            return -1;
        }

        int version = 1;
        // Non-blocking uploads; the in-order queue runs them before the kernel enqueued next.
        runtime.writeBuffer(inputBuffer, false);
        runtime.writeBuffer(matrixBuffer, false);
        runtime.writeBuffer(paramsBuffer, false);

        if (mode.equals(strings[31]))
            version = 2;

        // The clock stops as soon as enqueue returns, without waiting on the queue; the blocking
        // read below is outside the timing.
        start = System.currentTimeMillis();
        try {
            kernel.enqueue(0, globalSize, 0);
        } catch (Exception e) {
            Log.logger.error(strings[8]
                            + e.getMessage()
                            + '\n'
                            + Log.stackTrace(e));
            return -1;
        }
        end = System.currentTimeMillis();
        long writeTime = end - start;
        System.out.println(strings[59] + writeTime + strings[26]);

        runtime.readBuffer(outputBuffer, true);
        out = new BufferedImage(outWidth, outHeight, BufferedImage.TYPE_INT_ARGB);
        FloatBuffer buffer = (FloatBuffer) outputBuffer.getBuffer();
        float pixel;
        int x, y;
        // Pixel index to coordinates: with width 1000, i = 1500 gives x = 500 and y = (1500 - 500)
        // / 1000 = 1.
        for (i = 0; i < outWidth * outHeight; i++) {
            pixel = buffer.get(i);
            x = i % outWidth;
            y = (i - x) / outWidth;

            // Order matters: zero (including -0) first, then the infinities before the sign tests,
            // since +infinity > 0 would otherwise be green; NaN fails every comparison and reaches
            // the isNaN test.
            if (pixel == 0)
                out.setRGB(x, y, Color.BLACK.getRGB());
            else if (pixel == Float.POSITIVE_INFINITY)
                out.setRGB(x, y, Color.CYAN.getRGB());
            else if (pixel == Float.NEGATIVE_INFINITY)
                out.setRGB(x, y, Color.RED.getRGB());
            else if (pixel > 0)
                out.setRGB(x, y, Color.GREEN.getRGB());
            else if (pixel < 0)
                out.setRGB(x, y, Color.YELLOW.getRGB());
            else if (Float.isNaN(pixel))
                out.setRGB(x, y, Color.GRAY.getRGB());
            else
                out.setRGB(x, y, Color.WHITE.getRGB());
        }

        runtime.releaseBuffer(outputBuffer);
        runtime.releaseBuffer(inputBuffer);
        runtime.releaseBuffer(paramsBuffer);
        runtime.releaseBuffer(matrixBuffer);
        runtime.releaseBuffer(scratchBuffer);

        // The file name joins a fixed prefix, the version (1, or 2 for the one mode checked above)
        // and the PNG extension.
        Path outputPath = AppPaths.resolve(strings[27]);
        ImageFormat format = ImageFormat.PNG;
        String fileName = strings[12] + version + format.extension();
        Checks.a(out, outputPath.resolve(fileName), format);
        return writeTime;
    }

    /**
     * Times four passes of two kernels over 16,777,216 ints, including buffer allocation since the
     * clock starts before it. Returns -1 on build failure, -4 on allocation failure or a work size
     * not divisible by the maximum work-group size, -3 on argument or launch errors, otherwise
     * elapsed milliseconds.
     */
    @SneakyThrows
    public static long timeBufferWrites(String kernelName) {
        int itemCount = 16777216;

        // reset clears any earlier state before the include, source and define are added, so the
        // build sees only this benchmark's inputs.
        if (runtime.getProgram() == null) {
            runtime.reset();
            runtime.addInclude(strings[45]);
            runtime.addSource(strings[2]);
            runtime.define(strings[69], "");

            CLProgram program = runtime.buildProgram(strings[37]);

            if (program == null) {
                Log.logger.error(strings[66]);
                return -1;
            }
        }
        ClKernel firstKernel = runtime.getKernel(strings[34]);
        ClKernel secondKernel = runtime.getKernel(strings[68]);
        runtime.getKernel(strings[24]);
        // Both buffers are sized by the first kernel's alignment; the second kernel is launched
        // with the same work size.
        int workSize = runtime.alignToWorkGroup(firstKernel, itemCount);

        long start = System.currentTimeMillis();
        ClBuffer sourceBuffer;
        ClBuffer targetBuffer;
        try {
            sourceBuffer = runtime.createBuffer(workSize, ClConstants.CL_INT, 1, CLMemory.Mem.READ_WRITE);
            targetBuffer = runtime.createBuffer(workSize, ClConstants.CL_INT, 1, CLMemory.Mem.READ_WRITE);
        } catch (Exception e) {
            Log.logger.error(strings[0]
                            + e.getMessage()
                            + '\n'
                            + Log.stackTrace(e));
            runtime.releaseProgram();
            return -4;
        }

        for (int pass = 0; pass < 4; pass++) {
            System.out.printf(strings[49], pass);
            IntBuffer data = (IntBuffer) sourceBuffer.getBuffer();
            data.rewind();
            // Absolute puts clear every slot each pass, so a pass never starts from the previous
            // pass's results.
            for (int j = 0; j < workSize; j++)
                data.put(j, 0);

            try {
                firstKernel.rewind();
                // Slot 0 gets an int (1 for the first kernel, 2 for the second) and slot 1 the
                // source buffer.
                firstKernel.setIntArg(0, 1);
                firstKernel.setBufferArg(1, sourceBuffer);
                secondKernel.rewind();
                secondKernel.setIntArg(0, 2);
                secondKernel.setBufferArg(1, sourceBuffer);
            } catch (Exception e) {
                Log.logger.error(strings[63]
                            + e.getMessage()
                            + '\n'
                            + Log.stackTrace(e));
                return -3;
            }

            runtime.writeBuffer(sourceBuffer, false);
            if ((workSize % runtime.getMaxWorkGroupSize()) != 0) {
                Log.logger.error(strings[18]);
                runtime.release();
                return -4;
            }

            try {
                // Per pass: first kernel then second on the source buffer, then the first kernel
                // again on the target buffer, followed by a blocking read that waits for the queue
                // to drain.
                firstKernel.enqueue(0, workSize, 0);
                secondKernel.enqueue(0, workSize, 0);
                firstKernel.rewind();
                firstKernel.setIntArg(0, 1);
                firstKernel.setBufferArg(1, targetBuffer);
                firstKernel.enqueue(0, workSize, 0);
                runtime.readBuffer(sourceBuffer, true);
            } catch (Exception e) {
                Log.logger.error(strings[6]
                            + e.getMessage()
                            + '\n'
                            + Log.stackTrace(e));
                return -3;
            }
        }

        runtime.releaseBuffer(targetBuffer);
        runtime.releaseBuffer(sourceBuffer);
        runtime.releaseProgram();
        // Elapsed time includes allocation, all four passes with their host-side clearing, and the
        // final releases.
        return System.currentTimeMillis() - start;
    }

    /**
     * Runs a two-stage integer sum over 2048 items, prints each work-group's partial sum and the
     * total. Returns -2 on build failure, -4 on allocation or launch failure, -3 on argument
     * errors, otherwise the milliseconds taken by the upload and both kernels.
     */
    @SneakyThrows
    public static long timeSumReduction(String kernelName) {
        int wDim = 2048;

        CLCommandQueue commandQueue = runtime.getQueue();
        CLProgram program = runtime.getProgram();

        long start, end;

        if (program == null) {
            runtime.reset();
            runtime.addInclude(strings[11]);
            runtime.addSource(strings[42]);
            runtime.define(strings[9], "");

            program = runtime.buildProgram(strings[17]);

            if (program == null) {
                Log.logger.error(strings[65]);
                return -2;
            }
        }
        ClKernel globalReducerKernel = runtime.getKernel(strings[46]);
        ClKernel localReducerKernel = runtime.getKernel(strings[62]);
        // Items are aligned to the first kernel's work-group size starting from 2048.
        int vectorCount = runtime.alignToWorkGroup(globalReducerKernel, wDim);
        // A quarter of the device maximum: a maximum of 256 gives 64.
        int localWorkSize = runtime.getMaxWorkGroupSize() / 4;
        // Number of work groups, one partial sum each: 2048 items with groups of 64 give 32.
        int globalWorkSize = vectorCount / localWorkSize;

        ClBuffer buff;
        ClBuffer globalBuff;
        try {
            buff = runtime.createBuffer(vectorCount, ClConstants.CL_INT, 1, CLMemory.Mem.READ_WRITE);
            globalBuff = runtime.createBuffer(globalWorkSize, ClConstants.CL_INT, 1, CLMemory.Mem.WRITE_ONLY);
        } catch (Exception e) {
            Log.logger.error(strings[53]
                            + e.getMessage()
                            + '\n'
                            + Log.stackTrace(e));
            runtime.releaseProgram();
            return -4;
        }

        try {
            globalReducerKernel.rewind();
            globalReducerKernel.putIntArg(1).putBufferArg(buff);
            localReducerKernel.rewind();
            // The local argument reserves localWorkSize bytes of per-group local memory for the
            // in-group reduction.
            localReducerKernel.putBufferArg(buff).putBufferArg(globalBuff).putLocalArg(localWorkSize);
        } catch (Exception e) {
            Log.logger.error(strings[21]
                            + e.getMessage()
                            + '\n'
                            + Log.stackTrace(e));
            return -3;
        }

        // The clock covers the blocking upload, both launches and the finish below.
        start = System.currentTimeMillis();
        try {
            runtime.writeBuffer(buff, true);
            globalReducerKernel.enqueue(0, vectorCount, localWorkSize);
            localReducerKernel.enqueue(0, vectorCount, localWorkSize);
        } catch (Exception e) {
            Log.logger.error(strings[48]
                            + e.getMessage()
                            + '\n'
                            + Log.stackTrace(e));
            return -4;
        }
        commandQueue.finish();
        end = System.currentTimeMillis();
        long writeTime = end - start;

        // Blocking read of the partial sums, one int per work group.
        runtime.readBuffer(globalBuff, true);
        int sum = 0;
        IntBuffer intBuff = (IntBuffer) globalBuff.getBuffer();
        intBuff.rewind();

        // The total is summed on the host from the per-group values; an int sum can wrap on
        // overflow.
        for (int i = 0; i < globalWorkSize; i++) {
            int partialSum = intBuff.get(i);
            System.out.printf(strings[55], partialSum);
            sum += partialSum;
        }
        System.out.printf(strings[75], sum);
        runtime.releaseProgram();

        System.out.println(strings[56] + writeTime + strings[72]);
        return writeTime;
    }

    /**
     * Big-endian IEEE 754 bytes of the float: 1.0f has bits 0x3F800000, giving 0x3F, 0x80, 0x00,
     * 0x00.
     */
    public static byte[] floatToBytes(float f) {
        int val = Float.floatToIntBits(f);
        byte[] data = new byte[4];
        data[0] = (byte)(val >> 24);
        data[1] = (byte)(val >> 16);
        data[2] = (byte)(val >> 8);
        data[3] = (byte)val;
        return data;
    }

    /**
     * Indexed by position by every method for log messages, labels, kernel and source names, and
     * printf formats; filled once in the static block.
     */
    private static final String[] strings;

    // decodes the string table from two packed blocks of length-prefixed parts
    static {
        // Sized for 79 entries; each decoded part goes into the next slot in order.
        String[] decoded = new String[79];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The first part length is the space character's code (32); after that, each part's length
        // is the character that follows it in the data.
        char partLength = ' ';
        int pos = -1;
        int key = 24;
        while (true) {
            // ++pos runs before pos + partLength is evaluated, so this takes partLength characters
            // starting just past the length character.
            char[] chars = data.substring(++pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 91;
                        break;
                    case 1:
                        mask = 80;
                        break;
                    case 2:
                        mask = 100;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 5;
                        break;
                    case 5:
                        mask = 93;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                // Each character is XORed with the block key combined with one of seven masks
                // chosen by the character's position modulo 7.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            // Moves past the current part; while data remains, the character there is read as the
            // next part's length.
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
            } else if (key == 24) {
                data = "";
                dataLength = data.length();
                partLength = '\n';
                pos = -1;
                key = 124;
            } else {
                break;
            }
        }
        strings = decoded;
    }
}
