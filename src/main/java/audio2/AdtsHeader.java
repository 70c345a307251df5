/*
 * Writes a seven-byte ADTS header for an AAC LC frame into packet, using the sample rate's index
 * in the ADTS table and splitting packetLen across the 13-bit frame-length field.
 */
package audio2;

public class AdtsHeader {
    public AdtsHeader() {
    }

    public static void writeAdtsHeader(byte[] packet, int packetLen, int sampleRate, int channels) {
        int[] sampleRateTable = new int[]{96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
        // Unknown sample rates fall back to index 4 (44100 Hz)
        int sampleRateIndex = 4;

        for(int i = 0; i < 13; ++i) {
            if (sampleRate == sampleRateTable[i]) {
                sampleRateIndex = i;
                break;
            }
        }

        packet[0] = -1;
        packet[1] = -15;
        packet[2] = (byte)(64 + (sampleRateIndex << 2) + (channels >> 2));
        // E.g. packetLen 371: byte 3 gets 371 >> 11 = 0 in its low bits, byte 4 gets 46, and byte
        // 5 gets (3 << 5) + 31 = 127.
        packet[3] = (byte)(((channels & 3) << 6) + (packetLen >> 11));
        packet[4] = (byte)((packetLen & 2047) >> 3);
        packet[5] = (byte)(((packetLen & 7) << 5) + 31);
        packet[6] = -4;
    }
}
