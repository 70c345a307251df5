package audio2;

/**
 * Converts 16-bit PCM samples between a short and two bytes. A true su means the high byte comes
 * first; a false su means the low byte comes first.
 */
public class PcmByteCodec {
    /**
     * 混合两个sample
     * @return 混合后的sample
     */
    public static byte[] mixTwoSamples(byte sampleOneByte0, byte sampleOneByte1, byte sampleTwoByte0, byte sampleTwoByte1, boolean su) {
        short sampleShotOne =  bytesToShort(sampleOneByte0, sampleOneByte1, su);
        short sampleShotTwo = bytesToShort(sampleTwoByte0, sampleTwoByte1, su);
        // 取两个sample的平均值
        short averageSampleShort = (short) (sampleShotOne/2 + sampleShotTwo/2);

        return shortToBytes(averageSampleShort, su);
    }
    /**
     * 将short转为byte，存到sample中
     */
    public static byte[] shortToBytes(short data, boolean su) {
        byte[] sample = new byte[2];
        if (su){
            sample[1] = (byte) (data & 0xff);
            sample[0] = (byte) ((data >> 8) & 0xff);
        }else{
            sample[0] = (byte) (data & 0xff);
            sample[1] = (byte) ((data >> 8) & 0xff);
        }
        return sample;
    }

    /**
     * 将两个byte转为short
     * @param b0 指定的第一个byte
     * @param b1 指定的第二个byte
     * @return 合成的short
     */
    public static short bytesToShort(byte b0, byte b1, boolean su) {
        short s;
        if (su) {
            // The & 0xff mask stops sign extension. Without it, a negative low byte would set
            // every high bit when the two bytes are OR-ed.
            short s0 = (short) (b0 & 0xff);
            short s1 = (short) (b1 & 0xff);
            s0 <<= 8;
            s = (short) (s0 | s1);
        } else {
            short s0 = (short) (b1 & 0xff);
            short s1 = (short) (b0 & 0xff);
            s0 <<= 8;
            s = (short) (s0 | s1);
        }
        return s;
    }
}
