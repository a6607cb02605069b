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

    private static ClContext runtime;

    public static void main(String[] args) {
        Log.a(strings[29]);
        runtime = ClContext.p();

        if (!runtime.l()) {
            Log.v.error(strings[20]);
            return;
        }

        int repeats;
        String[] labels;
        String[] keys;
        Function<String, Long> timer;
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

        long[][] results = new long[keys.length][repeats];
        float[] times = new float[keys.length];

        for (int bench = keys.length - 1; bench >= 0; bench--) {
            for (int i = 0; i < repeats; i++) {
                results[bench][i] = timer.apply(keys[bench]);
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
            times[bench] = average(results[bench]);
            System.out.printf(strings[23], times[bench]);
        }

        System.out.println("");
        for (int bench = 0; bench < keys.length; bench++) {
            System.out.printf(strings[3], 100.0F * times[bench] / times[0]);
        }

        System.out.println("");
        runtime.F();
        System.out.println(strings[71]);
    }

    public static float average(long[] results) {
        float result = 0;
        for (int i = 0; i < results.length; i++) {
            result += results[i];
        }
        return result / results.length;
    }

    public static long unsupported(String kernelName) {
        Log.v.error(strings[41]);
        return 0L;
    }

    @SneakyThrows
    public static long timeIntKernel(String kernelName) {
        int wDim = 7000, hDim = 2000;
        ClKernel kernel;
        ClBuffer inputBuffer = null, outputBuffer = null;
        int[] src;
        int sizeInBytes, i, j;
        long start, end;

        CLProgram program = runtime.j();
        sizeInBytes = runtime.b(32, wDim * hDim);

        if (program == null) {
            runtime.f(strings[64]);
            runtime.a(strings[28], "");
            program = runtime.g(strings[5]);
            if (program == null) {
                runtime.F();
                return -2;
            }
        }

        kernel = runtime.i(kernelName);

        if (kernel == null) {
            runtime.F();
            return -3;
        }

        src = new int[sizeInBytes];
        for (i = 0; i < hDim; i++) {
            for (j = 0; j < wDim; j++) {
                src[(i * wDim) + j] = 1;
            }
        }

        try {
            inputBuffer = runtime.a(sizeInBytes, ClConstants.CL_INT, 1, CLMemory.Mem.READ_WRITE);
            outputBuffer = runtime.a(sizeInBytes, ClConstants.CL_INT, 1, CLMemory.Mem.WRITE_ONLY);
            inputBuffer.a(src);

            kernel.j();
            kernel.b(wDim).b(hDim).a(inputBuffer).a(outputBuffer);
        } catch (Exception e) {
            Log.v.error(strings[35]
                            + e.getMessage()
                            + '\n'
                            + Log.a(e));
            runtime.a(inputBuffer);
            runtime.a(outputBuffer);
            return -1;
        }

        runtime.a(inputBuffer, true);
        if ((sizeInBytes % runtime.k()) != 0) {
            Log.v.error(strings[47]);
            runtime.F();
            return -4;
        }

        start = System.currentTimeMillis();
        try {
            for (i = 0; i < 20; i++) {
                kernel.a(0, sizeInBytes, 0);
            }
        } catch (Exception e) {
            Log.v.error(strings[30]
                            + e.getMessage()
                            + '\n'
                            + Log.a(e));
            return -1;
        }
        runtime.P();
        end = System.currentTimeMillis();
        long writeTime = end - start;

        runtime.b(outputBuffer, true);

        System.out.println(strings[44] + writeTime + strings[72]);

        src = new int[wDim * hDim];

        runtime.x();
        return writeTime;
    }


    @SneakyThrows
    public static long renderImage(String mode) {
        CLProgram program = runtime.j();

        if (program == null) {
            runtime.a(strings[76], "");
            runtime.f(strings[38]);
            runtime.f(strings[73]);
            runtime.f(strings[1]);
            runtime.f(strings[13]);
            runtime.f(strings[39]);
            program = runtime.g(strings[14]);
            if (program == null) {
                runtime.F();
                return -2;
            }
        }

        ClKernel kernel = runtime.i(mode);

        if (kernel == null) {
            runtime.F();
            return -3;
        }

        BufferedImage out, in = Checks.c(Checks.a(strings[50]));
        int outWidth = in.getWidth(), outHeight = in.getHeight();
        int sizeInBytes = runtime.a(kernel, outWidth * outHeight);
        int i, paramsSize = 28;
        ClBuffer outputBuffer, inputBuffer, paramsBuffer = null, matrixBuffer = null, scratchBuffer = null;
        long start, end;

        int[] imageArray = null;
        int filterCount = 2;
        // one count word followed by six words per filter
        int bufferItems = 1 + filterCount * 6;
        float matrix[] = {1.0f, 0.0f, 0.0f, 0.0f,
                          0.0f, 1.0f, 0.0f, 0.0f,
                          0.0f, 0.0f, 1.0f, 0.0f,
                          0.0f, 0.0f, 0.0f, 1.0f};

        try {
            outputBuffer = runtime.d(sizeInBytes, ClConstants.CL_FLOAT, 1, CLMemory.Mem.WRITE_ONLY);
            inputBuffer = runtime.a(sizeInBytes, ClConstants.CL_UCHAR, 4, CLMemory.Mem.READ_ONLY);
            paramsBuffer = runtime.c(
                    bufferItems,
                    ClConstants.CL_UCHAR, 4,
                    CLMemory.Mem.READ_ONLY);
            matrixBuffer = runtime.d(matrix.length, ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
            scratchBuffer = runtime.a(sizeInBytes, paramsSize, CLMemory.Mem.READ_WRITE);
            imageArray = ((DataBufferInt) in.getRaster().getDataBuffer()).getData();
            inputBuffer.a(imageArray);
        } catch (Exception e) {
            Log.v.error(strings[25]
                            + e.getMessage()
                            + '\n'
                            + Log.a(e));
            runtime.x();
            return -4;
        }

        try {
            ByteBuffer paragBuffer = (ByteBuffer) paramsBuffer.f();
            paragBuffer.rewind();
            // filter count, then per filter: two ints and four floats
            paragBuffer.putInt(filterCount);

            paragBuffer.putInt(3408);
            paragBuffer.putInt(4);
            paragBuffer.putFloat(2.0f);
            paragBuffer.putFloat(0.0f);
            paragBuffer.putFloat(0.0f);
            paragBuffer.putFloat(1.5f);

            paragBuffer.putInt(3408);
            paragBuffer.putInt(4);
            paragBuffer.putFloat(0.0f);
            paragBuffer.putFloat(0.0f);
            paragBuffer.putFloat(0.5f);
            paragBuffer.putFloat(0.4999f);

            paragBuffer.rewind();
        } catch (Exception e) {
            Log.v.error(strings[32]
                            + e.getMessage()
                            + '\n'
                            + Log.a(e));
            return -1;
        }

        try {
            matrixBuffer.a(matrix);
            kernel.j();
            kernel.a(outputBuffer).a(inputBuffer).a(paramsBuffer).a(scratchBuffer).a(matrixBuffer)
                    .b(outWidth).b(outHeight);
        } catch (Exception e) {
            Log.v.error(strings[67]
                            + e.getMessage()
                            + '\n'
                            + Log.a(e));
            return -1;
        }

        int version = 1;
        runtime.a(inputBuffer, false);
        runtime.a(matrixBuffer, false);
        runtime.a(paramsBuffer, false);

        if (mode.equals(strings[31]))
            version = 2;

        start = System.currentTimeMillis();
        try {
            kernel.a(0, sizeInBytes, 0);
        } catch (Exception e) {
            Log.v.error(strings[8]
                            + e.getMessage()
                            + '\n'
                            + Log.a(e));
            return -1;
        }
        end = System.currentTimeMillis();
        long writeTime = end - start;
        System.out.println(strings[59] + writeTime + strings[26]);

        runtime.b(outputBuffer, true);
        out = new BufferedImage(outWidth, outHeight, BufferedImage.TYPE_INT_ARGB);
        FloatBuffer buffer = (FloatBuffer) outputBuffer.f();
        float pixel;
        int x, y;
        for (i = 0; i < outWidth * outHeight; i++) {
            pixel = buffer.get(i);
            x = i % outWidth;
            y = (i - x) / outWidth;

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

        runtime.a(outputBuffer);
        runtime.a(inputBuffer);
        runtime.a(paramsBuffer);
        runtime.a(matrixBuffer);
        runtime.a(scratchBuffer);

        Path outputPath = AppPaths.a(strings[27]);
        ImageFormat format = ImageFormat.PNG;
        String fileName = strings[12] + version + format.b();
        Checks.a(out, outputPath.resolve(fileName), format);
        return writeTime;
    }

    @SneakyThrows
    public static long timeBufferWrites(String kernelName) {
        int itemCount = 16777216;
        ClKernel firstKernel = runtime.i(strings[34]);
        ClKernel secondKernel = runtime.i(strings[68]);
        runtime.i(strings[24]);
        int workSize = runtime.a(firstKernel, itemCount);

        if (runtime.j() == null) {
            runtime.z();
            runtime.d(strings[45]);
            runtime.f(strings[2]);
            runtime.a(strings[69], "");

            CLProgram program = runtime.g(strings[37]);

            if (program == null) {
                Log.v.error(strings[66]);
                return -1;
            }
        }

        long start = System.currentTimeMillis();
        ClBuffer sourceBuffer;
        ClBuffer targetBuffer;
        try {
            sourceBuffer = runtime.a(workSize, ClConstants.CL_INT, 1, CLMemory.Mem.READ_WRITE);
            targetBuffer = runtime.a(workSize, ClConstants.CL_INT, 1, CLMemory.Mem.READ_WRITE);
        } catch (Exception e) {
            Log.v.error(strings[0]
                            + e.getMessage()
                            + '\n'
                            + Log.a(e));
            runtime.x();
            return -4;
        }

        for (int pass = 0; pass < 4; pass++) {
            System.out.printf(strings[49], pass);
            IntBuffer data = (IntBuffer) sourceBuffer.f();
            data.rewind();
            for (int j = 0; j < workSize; j++)
                data.put(j, 0);

            try {
                firstKernel.j();
                firstKernel.a(0, 1);
                firstKernel.a(1, sourceBuffer);
                secondKernel.j();
                secondKernel.a(0, 2);
                secondKernel.a(1, sourceBuffer);
            } catch (Exception e) {
                Log.v.error(strings[63]
                            + e.getMessage()
                            + '\n'
                            + Log.a(e));
                return -3;
            }

            runtime.a(sourceBuffer, false);
            if ((workSize % runtime.k()) != 0) {
                Log.v.error(strings[18]);
                runtime.F();
                return -4;
            }

            try {
                firstKernel.a(0, workSize, 0);
                secondKernel.a(0, workSize, 0);
                firstKernel.j();
                firstKernel.a(0, 1);
                firstKernel.a(1, targetBuffer);
                firstKernel.a(0, workSize, 0);
                runtime.b(sourceBuffer, true);
            } catch (Exception e) {
                Log.v.error(strings[6]
                            + e.getMessage()
                            + '\n'
                            + Log.a(e));
                return -3;
            }
        }

        runtime.a(targetBuffer);
        runtime.a(sourceBuffer);
        runtime.x();
        return System.currentTimeMillis() - start;
    }

    @SneakyThrows
    public static long timeSumReduction(String kernelName) {
        int wDim = 2048;

        ClKernel globalReducerKernel = runtime.i(strings[46]);
        ClKernel localReducerKernel = runtime.i(strings[62]);
        int vectorCount = runtime.a(globalReducerKernel, wDim);
        int localWorkSize = runtime.k() / 4;
        int globalWorkSize = vectorCount / localWorkSize;
        CLCommandQueue commandQueue = runtime.g();
        CLProgram program = runtime.j();

        long start, end;

        if (program == null) {
            runtime.z();
            runtime.d(strings[11]);
            runtime.f(strings[42]);
            runtime.a(strings[9], "");

            program = runtime.g(strings[17]);

            if (program == null) {
                Log.v.error(strings[65]);
                return -2;
            }
        }

        ClBuffer buff;
        ClBuffer globalBuff;
        try {
            buff = runtime.a(vectorCount, ClConstants.CL_INT, 1, CLMemory.Mem.READ_WRITE);
            globalBuff = runtime.a(globalWorkSize, ClConstants.CL_INT, 1, CLMemory.Mem.WRITE_ONLY);
        } catch (Exception e) {
            Log.v.error(strings[53]
                            + e.getMessage()
                            + '\n'
                            + Log.a(e));
            runtime.x();
            return -4;
        }

        try {
            globalReducerKernel.j();
            globalReducerKernel.b(1).a(buff);
            localReducerKernel.j();
            localReducerKernel.a(buff).a(globalBuff).c(localWorkSize);
        } catch (Exception e) {
            Log.v.error(strings[21]
                            + e.getMessage()
                            + '\n'
                            + Log.a(e));
            return -3;
        }

        start = System.currentTimeMillis();
        try {
            runtime.a(buff, true);
            globalReducerKernel.a(0, vectorCount, localWorkSize);
            localReducerKernel.a(0, vectorCount, localWorkSize);
        } catch (Exception e) {
            Log.v.error(strings[48]
                            + e.getMessage()
                            + '\n'
                            + Log.a(e));
            return -4;
        }
        commandQueue.finish();
        end = System.currentTimeMillis();
        long writeTime = end - start;

        runtime.b(globalBuff, true);
        int sum = 0;
        IntBuffer intBuff = (IntBuffer) globalBuff.f();
        intBuff.rewind();

        for (int i = 0; i < globalWorkSize; i++) {
            int partialSum = intBuff.get(i);
            System.out.printf(strings[55], partialSum);
            sum += partialSum;
        }
        System.out.printf(strings[75], sum);
        runtime.x();

        System.out.println(strings[56] + writeTime + strings[72]);
        return writeTime;
    }

    public static byte[] floatToBytes(float f) {
        int val = Float.floatToIntBits(f);
        byte[] data = new byte[4];
        data[0] = (byte)(val >> 24);
        data[1] = (byte)(val >> 16);
        data[2] = (byte)(val >> 8);
        data[3] = (byte)val;
        return data;
    }

    private static final String[] strings;

    // decodes the string table from two packed blocks of length-prefixed parts
    static {
        String[] decoded = new String[79];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = ' ';
        int pos = -1;
        int key = 24;
        while (true) {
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
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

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
